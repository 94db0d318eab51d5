/*
 * Holds everything one share request needs as a serializable bean: text, link, file paths,
 * thumbnail and mini-program details. Every setter returns the same instance, so calls can be
 * chained. The content kind is kept as the int code of a MediaContentType, and readers turn it
 * back into the enum with MediaContentType.getType. A content type that is never set reads as 0,
 * which maps to UNKNOWN.
 */
package com.elnenor.sharelib.content;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaObj implements Serializable{

    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier fail
     * to deserialize.
     */
    private static final long serialVersionUID = -5742545883679240546L;

    private String content;
    /**
     * Int code taken from MediaContentType, not the enum itself; setContentType is the only method
     * that writes it.
     */
    private int contentType;
    private String corporateId;
    private String description;
    private boolean isClientProcess;
    private String link;
    private String miniProgramId;
    /**
     * Stays 0 until setMiniProgramType is called.
     */
    private int miniProgramType = 0;
    /**
     * Starts as an empty string; if null is set later, getMiniProgramPath still reads it back as
     * empty.
     */
    private String miniProgramPath = "";
    private String path;
    /**
     * Held by reference: the setter stores the caller's list and the getter returns that same
     * list, so a change made on either side shows up on both.
     */
    private ArrayList<String> paths;
    private String subTitle;
    private String thumb;
    /**
     * Raw thumbnail bytes, stored and returned as the same array.
     */
    private byte[] thumbData;
    private String title;
    private String uri;

    public String getContent() {
        return content;
    }

    public int getContentType() {
        return contentType;
    }

    public String getCorporateId() {
        return corporateId;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramPath() {
        // Turns a null given to setMiniProgramPath into an empty string, so callers never get null
        // here.
        if (miniProgramPath == null) {
            return "";
        }
        return miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getThumb() {
        return thumb;
    }

    public byte[] getThumbData() {
        return thumbData;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public boolean isClientProcess() {
        return isClientProcess;
    }

    /**
     * Like every setter here, returns this so that calls chain, e.g. new
     * MediaObj().setContentType(MediaContentType.IMAGE).setPath(p).
     */
    public MediaObj setClientProcess(boolean clientProcess) {
        isClientProcess = clientProcess;
        return this;
    }

    public MediaObj setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Stores only the enum's int code; passing null throws NullPointerException at getType().
     */
    public MediaObj setContentType(MediaContentType contentType) {
        this.contentType = contentType.getType();
        return this;
    }

    public MediaObj setCorporateId(String corporateId) {
        this.corporateId = corporateId;
        return this;
    }

    public MediaObj setDescription(String description) {
        this.description = description;
        return this;
    }

    public MediaObj setLink(String link) {
        this.link = link;
        return this;
    }

    public MediaObj setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
        return this;
    }

    public MediaObj setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
        return this;
    }

    public MediaObj setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
        return this;
    }

    public MediaObj setPath(String path) {
        this.path = path;
        return this;
    }

    public MediaObj setPaths(ArrayList<String> paths) {
        this.paths = paths;
        return this;
    }

    public MediaObj setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public MediaObj setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public MediaObj setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
        return this;
    }

    public MediaObj setTitle(String title) {
        this.title = title;
        return this;
    }

    public MediaObj setUri(String uri) {
        this.uri = uri;
        return this;
    }


}
