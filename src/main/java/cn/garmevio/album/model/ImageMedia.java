package cn.garmevio.album.model;

import com.elnenor.mediastore.model.Media;

public class ImageMedia extends Media {

    private boolean mSelected;
    private boolean mShowEdit;
    private String mAlbumName;

    /**
     * Builds a new instance rather than returning this one. The three fields declared here are set
     * by hand after copyFrom, so any field added here must be copied here too.
     */
    public ImageMedia Clone() {
        ImageMedia temp = new ImageMedia();
        temp.copyFrom(this);
        temp.setAlbumName(mAlbumName);
        temp.setSelected(mSelected);
        temp.setShowEdit(mShowEdit);
        return temp;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isShowEdit() {
        return mShowEdit;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public void setShowEdit(boolean showEdit) {
        this.mShowEdit = showEdit;
    }
}
