package cn.garmevio.album.model;

import com.elnenor.mediastore.model.Media;

public class ImageMedia extends Media {

    private boolean mSelected;
    private boolean mShowEdit;
    private String mAlbumName;
    private int mChooseIndex;

    /**
     * Builds a new instance rather than returning this one. The three fields declared here are set
     * by hand after copyFrom (as is the picker's choose index), so any field added here must be copied here too.
     */
    public ImageMedia Clone() {
        ImageMedia temp = new ImageMedia();
        temp.copyFrom(this);
        temp.setAlbumName(mAlbumName);
        temp.setSelected(mSelected);
        temp.setShowEdit(mShowEdit);
        temp.setChooseIndex(mChooseIndex);
        return temp;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    /** Place of the picked image in the picker's choice, from 1 (0: not picked). */
    public int getChooseIndex() {
        return mChooseIndex;
    }

    public void setChooseIndex(int chooseIndex) {
        this.mChooseIndex = chooseIndex;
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
