/*
 * Holds an editor's id, name and Url as mutable strings; the no-argument constructor leaves all
 * three null. BookDetailModel.setEditor copies getId into its editorModelId, so that id acts as
 * the link key.
 */
package com.cyrolix.ar.model;

public class ChiefEditorModel {
    private String Id;

    private String EditorName;

    private String Url;

    public ChiefEditorModel(String Id, String EditorName, String Url) {
        this.Id = Id;
        this.EditorName = EditorName;
        this.Url = Url;
    }

    public ChiefEditorModel() {
    }

    public String getId() {
        return this.Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getEditorName() {
        return this.EditorName;
    }

    public void setEditorName(String EditorName) {
        this.EditorName = EditorName;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
