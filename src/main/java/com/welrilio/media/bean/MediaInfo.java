/*
 * Plain mutable bean; channel_content stays null until setChannel_content is called.
 */
package com.welrilio.media.bean;

/**
 * 媒体渠道信息，channel_content 决定使用哪个媒体工具
 */
public class MediaInfo {
    private String channel_content;

    public String getChannel_content() {
        return channel_content;
    }

    public void setChannel_content(String channel_content) {
        this.channel_content = channel_content;
    }
}
