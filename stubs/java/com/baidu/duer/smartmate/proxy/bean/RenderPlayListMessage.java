// Stand-in for the speaker SDK's RenderPlayListMessage (not served by any registry): the speaker
// player's playlist; each item's url is the link that plays it (ControllerManager.linkClicked).
package com.baidu.duer.smartmate.proxy.bean;

import java.util.List;

public class RenderPlayListMessage {
    private final List<ListItem> audioItems;

    public RenderPlayListMessage(List<ListItem> audioItems) {
        this.audioItems = audioItems;
    }

    public List<ListItem> getAudioItems() {
        return audioItems;
    }

    public static class ListItem {
        private final String title;
        private final String titleSubtext1;
        private final String url;

        public ListItem(String title, String titleSubtext1, String url) {
            this.title = title;
            this.titleSubtext1 = titleSubtext1;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleSubtext1() {
            return titleSubtext1;
        }

        public String getUrl() {
            return url;
        }
    }
}
