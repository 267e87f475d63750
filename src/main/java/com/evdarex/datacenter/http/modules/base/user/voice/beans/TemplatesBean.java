/*
 * Carries an array of template strings; the getter returns that array itself, not a copy.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

public class TemplatesBean
{
    private String[] templates;

    public String[] getTemplates()
    {
        return this.templates;
    }
}
