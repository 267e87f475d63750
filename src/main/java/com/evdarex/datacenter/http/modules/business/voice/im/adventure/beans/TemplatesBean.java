/*
 * Holds an array of templates, each pairing an int type code with text content, through plain
 * getters and setters.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TemplatesBean {
    private TemplateBean[] templates;

    public void setTemplates(TemplateBean[] templates) {
        this.templates = templates;
    }

    public TemplateBean[] getTemplates() {
        return templates;
    }

    /**
     * This is a static nested class, so entries can be created on their own without an outer
     * TemplatesBean instance.
     */
    public static class TemplateBean {
        private int type;
        private String content;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
