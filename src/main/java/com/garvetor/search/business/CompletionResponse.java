package com.garvetor.search.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * POJO corresponding to the response of the address completion request.
 */
public class CompletionResponse {

    @SerializedName("content")
    private List<CompletionContent> contents;

    public List<CompletionContent> getContents() {
        return contents;
    }
}
