package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the video call: the path of the video that a code stands for.
 */
public class VideoFilePathData {
    @SerializedName("Status")
    String status;
    @SerializedName("Message")
    String message;
    @SerializedName("Output")
    Output output;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Output getOutput() {
        return output;
    }

    public static class Output {
        @SerializedName("Path")
        String path;

        public String getPath() {
            return path;
        }
    }
}
