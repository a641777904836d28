/*
 * Holds a version plus four arrays of FileOpenConfigItemModel, one each for audio, document, image
 * and video. Each array starts null and changes only when its setter is called.
 */
package com.transsion.filemanagerx.cloudconfig;

import com.transsion.core.base.INoProguard;

public final class FileOpenConfigModel implements INoProguard {
    /**
     * The getters return these arrays themselves and the setters store the reference they are
     * given, with no copy. Changes made to an array after passing it in or getting it out
     * therefore show up here.
     */
    private FileOpenConfigItemModel[] audioConfig;
    private FileOpenConfigItemModel[] documentConfig;
    private FileOpenConfigItemModel[] imageConfig;

    private long vesion;
    private FileOpenConfigItemModel[] videoConfig;

    public final FileOpenConfigItemModel[] getAudioConfig() {
        return this.audioConfig;
    }

    public final FileOpenConfigItemModel[] getDocumentConfig() {
        return this.documentConfig;
    }

    public final FileOpenConfigItemModel[] getImageConfig() {
        return this.imageConfig;
    }

    public final long getVesion() {
        return this.vesion;
    }

    public final FileOpenConfigItemModel[] getVideoConfig() {
        return this.videoConfig;
    }

    public final void setAudioConfig(FileOpenConfigItemModel[] audioConfig) {
        this.audioConfig = audioConfig;
    }

    public final void setDocumentConfig(FileOpenConfigItemModel[] documentConfig) {
        this.documentConfig = documentConfig;
    }

    public final void setImageConfig(FileOpenConfigItemModel[] imageConfig) {
        this.imageConfig = imageConfig;
    }

    public final void setVesion(long vesion) {
        this.vesion = vesion;
    }

    public final void setVideoConfig(FileOpenConfigItemModel[] videoConfig) {
        this.videoConfig = videoConfig;
    }
}
