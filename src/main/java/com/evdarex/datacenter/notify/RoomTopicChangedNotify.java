/*
 * Payload of a BaseNotify whose topic is wrapped in a nested Topic object holding one name string,
 * so a reader must null-check both the topic and its name.
 */
package com.evdarex.datacenter.notify;

public class RoomTopicChangedNotify extends BaseNotify<RoomTopicChangedNotify.RoomTopicChangedData> {
    public static class RoomTopicChangedData {
        private Topic topic;

        public void setTopic(Topic topic) {
            this.topic = topic;
        }

        public Topic getTopic() {
            return this.topic;
        }

        public static class Topic {
            private String name;

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return this.name;
            }
        }
    }
}
