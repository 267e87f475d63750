package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TemplatesBean {
    private TemplateBean[] templates;

    public void setTemplates(TemplateBean[] templates) {
        this.templates = templates;
    }

    public TemplateBean[] getTemplates() {
        return templates;
    }

    public static class TemplateBean {
    }
}
