package cn.garmevio.evtaren.model;

import java.io.Serializable;

/** What a transfer is about, carried with its service task: upload or download, file, folder, size. */
public class TransportInfo implements Serializable {
    public String type;
    /** The transfer's id, as the storage service knows it ("acid"). */
    public int acid;
    public String path;
    public String folderId;
    public String folderName;
    public String size;
}
