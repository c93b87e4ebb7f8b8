/*
 * Holds the local paths of an original image and its thumbnail, with a toString that prints both.
 */
package com.prilavex.peiyin.justalk.chat;

/**
 * 文件信息
 */
public class FileMsgInfo {
    public String oriLocalPath; // 原图路径
    public String thumbLocalPath; // 略缩图路径

    @Override
    public String toString() {
        return "FileMsgInfo{" +
                "oriLocalPath='" + oriLocalPath + '\'' +
                ", thumbLocalPath='" + thumbLocalPath + '\'' +
                '}';
    }
}
