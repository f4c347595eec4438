package com.garvetor.search.listener;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;

import java.util.List;

/**
 * Receives the completions of an address completion request.
 */
public interface CompletionResponseListener {

    void onSuccess(List<CompletionContent> completionContents);

    void onError(MTPBodyError error);
}
