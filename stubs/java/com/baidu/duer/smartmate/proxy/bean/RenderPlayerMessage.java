// Stand-in for the speaker SDK's RenderPlayerMessage (not served by any registry): the card of the song
// the speaker player holds: token, title, singer (titleSubtext1), cover (art.src), lyric URL, length,
// and its controls (FAVORITE selected when the song is a favourite).
package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

public class RenderPlayerMessage {
    private final String token;
    private final Content content;
    private final List<Control> controls;

    public RenderPlayerMessage(String token, Content content, List<Control> controls) {
        this.token = token;
        this.content = content;
        this.controls = controls;
    }

    public String getToken() {
        return token;
    }

    public Content getContent() {
        return content;
    }

    public List<Control> getControls() {
        return controls;
    }

    public static class Content {
        private final String title;
        private final String titleSubtext1;
        private final Art art;
        private final Lyric lyric;
        private final int mediaLengthInMilliseconds;

        public Content(String title, String titleSubtext1, String artSrc, String lyricUrl, int mediaLengthInMilliseconds) {
            this.title = title;
            this.titleSubtext1 = titleSubtext1;
            this.art = new Art(artSrc);
            this.lyric = new Lyric(lyricUrl);
            this.mediaLengthInMilliseconds = mediaLengthInMilliseconds;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public Art getArt() {
            return art;
        }

        public Lyric getLyric() {
            return lyric;
        }

        public int getMediaLengthInMilliseconds() {
            return mediaLengthInMilliseconds;
        }
    }

    public static class Art {
        private final String src;

        Art(String src) {
            this.src = src;
        }

        public String getSrc() {
            return src;
        }
    }

    public static class Lyric {
        private final String url;

        Lyric(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Control {
        private final String name;
        private final boolean selected;

        public Control(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
