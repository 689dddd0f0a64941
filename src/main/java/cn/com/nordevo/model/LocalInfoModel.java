/*
 * Serializable holder for one locally kept entry. It combines text, a picture path, an audio path
 * with its audioTime, and a video path with its hash, each exposed through bean-style getters and
 * setters. The fields are package-private, so code outside cn.com.nordevo.model must use the
 * accessors. The two constructors differ only in whether user is supplied.
 */
package cn.com.nordevo.model;

import java.io.Serializable;

public class LocalInfoModel implements Serializable{

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    String videoPath;
    String user;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    String audioTime;

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    String audioPath;

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    String picPath;
    String time;
    String message;
    String videoHash;


    public String getVideoHash() {
        return videoHash;
    }

    public void setVideoHash(String videoHash) {
        this.videoHash = videoHash;
    }

    /**
     * All eight arguments are Strings, so the compiler cannot catch swapped positions; the order
     * is user, time, message, picPath, audioPath, audioTime, videoPath, videoHash.
     */
    public LocalInfoModel(String user, String time, String message, String picPath, String audioPath, String audioTime, String videoPath, String videoHash){
        this.time = time;
        this.message = message;
        this.audioPath = audioPath;
        this.picPath = picPath;
        this.audioTime = audioTime;
        this.user = user;
        this.videoPath = videoPath;
        this.videoHash = videoHash;
    }
    /**
     * Same as the full constructor without user, which stays null until setUser is called.
     */
    public LocalInfoModel(String time, String message, String picPath, String audioPath, String audioTime, String videoPath, String videoHash){
        this.time = time;
        this.message = message;
        this.audioPath = audioPath;
        this.picPath = picPath;
        this.audioTime = audioTime;
        this.videoPath = videoPath;
        this.videoHash = videoHash;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
