/*
 * Recursively converts an MITBranch tree into Branch objects: each branch's geometry becomes
 * segments, its children become child branches and its instructions become domain instructions.
 * Instructions go through an InstructionConverter, created here or passed in, and each branch uses
 * a fresh GeometryConverter for its geometry.
 */
package com.garvetor.android.navigation.core.converter.graph;

import com.garvetor.android.itinerary.domain.MITBranch;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.converter.InstructionConverter;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

import java.util.ArrayList;
import java.util.List;

public class BranchConverter implements AbstractConverter<MITBranch, Branch> {

    private InstructionConverter instructionConverter;

    public BranchConverter() {
        this.instructionConverter = new InstructionConverter();
    }

    public BranchConverter(InstructionConverter instructionConverter) {
        InstructionConverter instructionConverter1 = new InstructionConverter();

        this.instructionConverter = instructionConverter;
    }

    @Override
    public Branch convert(MITBranch input) {
        GeometryConverter converter = new GeometryConverter();
        int id = input.getId();
        List<Segment> segments = converter.convert(input.getGeometry());
        // This calls the list overload, which calls back into this method for each child, so the
        // whole subtree is converted depth first; a leaf must have an empty, non-null child list.
        List<Branch> children = convert(input.getChildren());
        // Only level 0 marks a root; any other level gives a non-root branch.
        boolean isRoot = input.getLevel() == 0;
        return new Branch(id, segments, children, isRoot, input.getLength(), input.getDistFromStart(),
                getInstructions(input), input.getGeometry().getPolyline(), input.getGeometry().getZoomLevels(),
                input.getIndexOfChildInContinuity());
    }

    /**
     * Returns an empty list when the branch's instruction list is null or empty, so Branch always
     * receives a non-null list.
     */
    public List<BaseInstruction> getInstructions(MITBranch input) {
        List<MITBaseInstruction> instructions = input.getInstructions();
        List<BaseInstruction> convertedInstructions = new ArrayList<>();
        if (instructions != null && !instructions.isEmpty()) {
            instructionConverter.convert(instructions, convertedInstructions);
        }
        return convertedInstructions;
    }

    public List<Branch> convert(List<MITBranch> input) {
        List<Branch> branches = new ArrayList<>();
        for (MITBranch b : input) {
            branches.add(convert(b));
        }
        return branches;
    }
}
