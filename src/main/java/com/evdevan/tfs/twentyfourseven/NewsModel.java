/*
 * Plain holder for one news item: six strings (time, title, image name, short and long
 * description, video). They are set either all at once through the six-argument constructor, or
 * one by one through setters after the empty constructor. Matching getters read them back.
 */
package com.evdevan.tfs.twentyfourseven;

public class NewsModel  {
        private String time;
    private String title;

    /**
     * Leaves every field null until the setters are called.
     */
    public NewsModel() {}

    /**
     * All six parameters are strings, so swapping two arguments still compiles and silently stores
     * values in the wrong fields.
     */
    public NewsModel(String time, String title, String img_name, String discription,
                     String long_discription, String video) {
        this.time = time;
        this.title = title;
        this.img_name = img_name;
        this.discription = discription;
        this.long_discription = long_discription;
        this.video = video;
    }

    /**
     * These fields are declared below the constructor, but they are still plain instance fields
     * with no initializer, so the constructor's assignments hold.
     */
    private String img_name;
        private String discription;
        private String long_discription;
        private String video;

        public void setTime(String time) {
            this.time = time;
        }
        public String getTime() {
            return time;
        }

        public void setVideo(String video) {
        this.video = video;
    }
        public String getVideo() {
            return video;
        }

        public void setTitle(String title) {
        this.title = title;
    }
        public String getTitle() {
            return title;
        }

        public void setImgName(String img_name) {
            this.img_name = img_name;
        }
        public String getImgName() {
            return img_name;
        }

        public void setDiscription(String discription) {
        this.discription = discription;
    }
        public String getDiscription() {
            return discription;
        }

        public void setLongDiscription(String long_discription) {
            this.long_discription = long_discription;
        }
        public String getLongDiscription() {
            return long_discription;
        }
}
