/*
 * Wraps a batch of instructions under the JSON key "instructions", each entry being one
 * BaseInstruction rendered by its toJsonArray.
 */
package com.garvetor.community.model.instruction;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Instructions implements Serializable {

    private static final long serialVersionUID = 694095924498981206L;

    @SerializedName("instructions")
    private JsonArray instructions;

    /**
     * Leaves the array null, so setInstructions must run before addInstruction.
     */
    public Instructions() {}

    public Instructions(final BaseInstruction instruction) {
        this.instructions = new JsonArray();
        addInstruction(instruction);
    }

    public Instructions(final Instructions instructionsToCopy) {
        if (instructionsToCopy == null) {
            throw new IllegalArgumentException("Instruction to copy must not be null");
        }
        // A new outer array is filled with the same element objects, so later additions to either
        // wrapper do not affect the other, but the inner instruction arrays are shared.
        this.instructions = new JsonArray();
        this.instructions.addAll(instructionsToCopy.getInstructions());
    }

    public JsonArray getInstructions() {
        return instructions;
    }

    public void setInstructions(final JsonArray instructions) {
        this.instructions = instructions;
    }

    public void addInstruction(final BaseInstruction instruction) {
        this.instructions.add(instruction.toJsonArray());
    }

}
