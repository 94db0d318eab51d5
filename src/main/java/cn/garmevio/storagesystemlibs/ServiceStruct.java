package cn.garmevio.storagesystemlibs;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A task of the storage service as it travels in intents: its id, the file (path, the object key)
 * or the address to fetch (url), the sender's key and secret, and the caller's extra data.
 */
public class ServiceStruct extends StorageItem implements Parcelable {
    public int id;
    public String path;
    public String key;
    public String url;
    public String localPath;
    public boolean isUpload;
    public String appKey;
    public String appSecret;
    public Serializable extra;

    public ServiceStruct() {
    }

    protected ServiceStruct(Parcel in) {
        id = in.readInt();
        path = in.readString();
        key = in.readString();
        url = in.readString();
        localPath = in.readString();
        isUpload = in.readInt() != 0;
        appKey = in.readString();
        appSecret = in.readString();
        extra = in.readSerializable();
        photoPath = in.readString();
        suffix = in.readString();
        uploadUrl = in.readString();
        photoUrl = in.readString();
        callbackEnabled = in.readInt() != 0;
        userId = in.readString();
        accessToken = in.readString();
        folderId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(path);
        out.writeString(key);
        out.writeString(url);
        out.writeString(localPath);
        out.writeInt(isUpload ? 1 : 0);
        out.writeString(appKey);
        out.writeString(appSecret);
        out.writeSerializable(extra);
        out.writeString(photoPath);
        out.writeString(suffix);
        out.writeString(uploadUrl);
        out.writeString(photoUrl);
        out.writeInt(callbackEnabled ? 1 : 0);
        out.writeString(userId);
        out.writeString(accessToken);
        out.writeInt(folderId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceStruct> CREATOR = new Creator<ServiceStruct>() {
        @Override
        public ServiceStruct createFromParcel(Parcel in) {
            return new ServiceStruct(in);
        }

        @Override
        public ServiceStruct[] newArray(int size) {
            return new ServiceStruct[size];
        }
    };
}
