/*
 * Adds the parent branch's identifier to a Branch's JSON element when it is written, and leaves
 * reading unchanged.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.garvetor.android.navigation.core.domain.graph.Branch;

public class BranchAdapterFactory extends CustomizedTypeAdapterFactory<Branch> {
    public BranchAdapterFactory() {
        super(Branch.class);
    }

    @Override
    protected void beforeWrite(Branch branch, JsonElement element, TypeAdapter<Branch> adapter) {
        JsonObject jsonObject = element.getAsJsonObject();
        // Writing only the identifier keeps the parent from being nested whole; a root branch gets
        // no "parent" key at all.
        if(branch.getParent() != null){
            jsonObject.addProperty("parent", branch.getParent().getIdentifier());
        }
    }

    @Override
    protected void afterRead(JsonElement deserialized) {

    }

}
