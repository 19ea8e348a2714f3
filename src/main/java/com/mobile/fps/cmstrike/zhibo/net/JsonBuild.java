package com.mobile.fps.cmstrike.zhibo.net;

import com.google.gson.Gson;

/**
 * Turns a request model, with the fields it inherits, into the JSON body that is posted.
 */
public class JsonBuild {
    private Object model;

    public JsonBuild setModel(Object model) {
        this.model = model;
        return this;
    }

    public String toJson() {
        return new Gson().toJson(model);
    }
}
