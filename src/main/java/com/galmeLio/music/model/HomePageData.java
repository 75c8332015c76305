/*
 * Holds the home page answer as nested beans: charts, hot artists, and genre, scene, mood and
 * topic groups, each group wrapping a list of items. Every nested class implements Serializable,
 * directly or through ChartBean. ObjectOutputStream throws NotSerializableException on any
 * reachable field that is not serializable, so any field added here must be serializable too. The
 * classes have getters only, so a list or group that was never set is null to callers.
 */
package com.galmeLio.music.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home page answer (musicappgo). Serializable throughout, since HomePageCache stores it with
 * ObjectOutputStream.
 */
public class HomePageData implements Serializable {

    /**
     * ChartSection reads this as getData().getChart(), which needs it to be non-null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Like the outer class, it declares no serialVersionUID, so the default is computed from the
     * class shape, and changing fields here or in nested classes makes objects cached earlier fail
     * to deserialize with InvalidClassException.
     */
    public static class DataBean implements Serializable {
        private List<ChartBean> chart;
        private List<HotArtistsBean> hotArtists;
        private GenreBean genre;
        private SceneBean scene;
        private MoodBean mood;
        private TopicBean topic;

        public List<ChartBean> getChart() {
            return chart;
        }

        public List<HotArtistsBean> getHotArtists() {
            return hotArtists;
        }

        public GenreBean getGenre() {
            return genre;
        }

        public SceneBean getScene() {
            return scene;
        }

        public MoodBean getMood() {
            return mood;
        }

        public TopicBean getTopic() {
            return topic;
        }

        /** One chart entry; the genre, scene, mood and topic items carry the same fields. */
        public static class ChartBean implements Serializable {
            private String chart_id;
            private String chart_name;
            private String chart_img;

            public String getChart_id() {
                return chart_id;
            }

            public String getChart_name() {
                return chart_name;
            }

            public String getChart_img() {
                return chart_img;
            }
        }

        /**
         * Also the base of AllArtistsModel.DataBean, so fields added here appear there too.
         */
        public static class HotArtistsBean implements Serializable {
            private String artist_id;
            private String artist_name;
            private String artist_img;

            public String getArtist_id() {
                return artist_id;
            }

            public String getArtist_name() {
                return artist_name;
            }

            public String getArtist_img() {
                return artist_img;
            }
        }

        /**
         * The group wraps its list in items, so the genre list is getGenre().getItems(), and it is
         * null if the group or its list is unset.
         */
        public static class GenreBean implements Serializable {
            private List<ItemsBean> items;

            public List<ItemsBean> getItems() {
                return items;
            }

            public static class ItemsBean extends ChartBean {
            }
        }

        public static class SceneBean implements Serializable {
            private List<ItemsBeanX> items;

            public List<ItemsBeanX> getItems() {
                return items;
            }

            public static class ItemsBeanX extends ChartBean {
            }
        }

        public static class MoodBean implements Serializable {
            private List<ItemsBeanXX> items;

            public List<ItemsBeanXX> getItems() {
                return items;
            }

            public static class ItemsBeanXX extends ChartBean {
            }
        }

        public static class TopicBean implements Serializable {
            private List<ItemsBeanXXX> items;

            public List<ItemsBeanXXX> getItems() {
                return items;
            }

            /**
             * The element type of TopicAdapter's list; each cell's name and image come from
             * getChart_name and getChart_img.
             */
            public static class ItemsBeanXXX extends ChartBean {
            }
        }
    }
}
