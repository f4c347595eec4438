/*
 * Serializes any object graph to a UTF-8 JSON file, using a Gson instance configured for the
 * navigation domain types. Custom serializers handle locations, tree positions, segments and
 * roaming responses. Adapter factories handle branches, snapshots and request log events.
 * RuntimeTypeAdapterFactory instances add a "type" label so that polymorphic instructions can be
 * told apart in the output. createJson builds a fresh builder and Gson on every call, so no state
 * carries over between calls.
 */
package com.garvetor.android.navigation.core.logging;

import android.location.Location;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.information.MITMapConfiguration;
import com.garvetor.android.itinerary.domain.instruction.information.MITRadar;
import com.garvetor.android.itinerary.domain.instruction.information.MITRoadName;
import com.garvetor.android.itinerary.domain.instruction.information.MITSlope;
import com.garvetor.android.itinerary.domain.instruction.information.MITSpeedLimit;
import com.garvetor.android.itinerary.domain.instruction.information.MITStartEnd;
import com.garvetor.android.itinerary.domain.instruction.information.MITTrafficEvent;
import com.garvetor.android.itinerary.domain.instruction.information.MITTurn;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;
import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.Radar;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.Slope;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.domain.instruction.StartEnd;
import com.garvetor.android.navigation.core.domain.instruction.Step;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.garvetor.android.navigation.core.logging.serializer.BaseInstructionAdapterFactory;
import com.garvetor.android.navigation.core.logging.serializer.BranchAdapterFactory;
import com.garvetor.android.navigation.core.logging.serializer.LocationSerializer;
import com.garvetor.android.navigation.core.logging.serializer.MITRoamingSerializer;
import com.garvetor.android.navigation.core.logging.serializer.RequestLogEventAdapterFactory;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.garvetor.android.navigation.core.logging.serializer.SegmentSerializer;
import com.garvetor.android.navigation.core.logging.serializer.SnapshotAdapterFactory;
import com.garvetor.android.navigation.core.logging.serializer.TreePositionSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class JsonWriter {
    /**
     * Labels shared by the core and MIT instruction factories, so a core Maneuver and a
     * MITManeuver both appear with "type":"I_M".
     */
    private final String INSTRUCTION_MANEUVEUR = "I_M";
    private final String INSTRUCTION_STARTEND = "I_SE";
    private final String INSTRUCTION_ROADNAME = "I_RN";
    private final String INSTRUCTION_SPEEDLIMIT = "I_SL";
    private final String INSTRUCTION_STEP = "I_ST";
    private final String INSTRUCTION_MAP_CONFIGURATION = "I_MC";

    public void createJson(Object object, File file) {
        // A new builder per call means every serializer and factory instance is rebuilt for each
        // export; nothing is cached on the instance.
        GsonBuilder builder = new GsonBuilder();
        configureBuiler(builder);
        // An IOException from opening, flushing or closing the file is caught below and not
        // rethrown. Gson reports write failures inside toJson as an unchecked JsonIOException,
        // which propagates, as does a ConcurrentModificationException from a list that changes
        // mid-serialization.
        try {
            // try-with-resources closes the writer and the FileOutputStream under it even if
            // toJson throws; an existing file at that path is truncated on open.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                // No declared type is passed, so Gson picks adapters from the runtime class of
                // object.
                builder.create().toJson(object, outputStreamWriter);
                outputStreamWriter.flush();
            }
        } catch (IOException e) {
            //On catch pas pour ne pas perturber l'app
        }
    }

    /**
     * Gson consults factories in reverse order of registration, so the entries lower down, such as
     * the BaseInstructionAdapterFactory instances and RequestLogEventAdapterFactory, get the first
     * chance to claim a type, ahead of the runtime-type factories and serializers above them.
     */
    private void configureBuiler(GsonBuilder builder) {
        //Type Adapters
        builder.registerTypeAdapter(Location.class, new LocationSerializer());
        builder.registerTypeAdapter(TreePosition.class, new TreePositionSerializer());
        builder.registerTypeAdapter(Segment.class, new SegmentSerializer());
        builder.registerTypeAdapter(MITRoaming.class, new MITRoamingSerializer());

        //Type Adapter factories
        builder.registerTypeAdapterFactory(new BranchAdapterFactory());
        // One factory instance per snapshot class, so Snapshot and GuidanceSnapshot each get their
        // own registration.
        builder.registerTypeAdapterFactory(new SnapshotAdapterFactory<Snapshot>(Snapshot.class));
        builder.registerTypeAdapterFactory(new SnapshotAdapterFactory<GuidanceSnapshot>(GuidanceSnapshot.class));

        //Les types d'instructions à transformer
        builder.registerTypeAdapterFactory(createInstructionFactory());
        builder.registerTypeAdapterFactory(createMITInstructionFactory());
        builder.registerTypeAdapterFactory(createPrioritizedInformationFactory());

        //On enregistre notre Type Adapter Générique
        builder.registerTypeAdapterFactory(new BaseInstructionAdapterFactory<>(BaseInstruction.class));
        builder.registerTypeAdapterFactory(new BaseInstructionAdapterFactory<>(PrioritizedInformation.class));
        builder.registerTypeAdapterFactory(new BaseInstructionAdapterFactory<>(Maneuver.class));

        //Le log representations
        builder.registerTypeAdapterFactory(new RequestLogEventAdapterFactory());
    }

    private TypeAdapterFactory createInstructionFactory() {
        // Serializing a Maneuver declared as BaseInstruction emits its fields plus "type":"I_M". A
        // subtype left unregistered here cannot be written through this factory, and Gson throws
        // instead.
        RuntimeTypeAdapterFactory factory = RuntimeTypeAdapterFactory.of(BaseInstruction.class, "type");
        // registerSubtype throws IllegalArgumentException on a repeated class or label within one
        // factory, so the four labels added by the helper must not be reused for the subtypes
        // below.
        registerPriorizedInformationSubType(factory);
        factory.registerSubtype(Maneuver.class, INSTRUCTION_MANEUVEUR);
        factory.registerSubtype(StartEnd.class, INSTRUCTION_STARTEND);
        factory.registerSubtype(RoadName.class, INSTRUCTION_ROADNAME);
        factory.registerSubtype(SpeedLimit.class, INSTRUCTION_SPEEDLIMIT);
        factory.registerSubtype(MapConfiguration.class, INSTRUCTION_MAP_CONFIGURATION);
        factory.registerSubtype(Step.class, INSTRUCTION_STEP);
        return factory;

    }

    private TypeAdapterFactory createMITInstructionFactory() {
        // A separate factory instance, so it can reuse the core labels; MIT and core types with
        // the same label share only the string in the output, not a registration.
        RuntimeTypeAdapterFactory factory = RuntimeTypeAdapterFactory.of(MITBaseInstruction.class, "type");
        factory.registerSubtype(MITRadar.class, "I_R");
        factory.registerSubtype(MITSlope.class, "I_DS");
        factory.registerSubtype(MITTrafficEvent.class, "I_TE");
        factory.registerSubtype(MITTurn.class, "I_DT");
        factory.registerSubtype(MITManeuver.class, INSTRUCTION_MANEUVEUR);
        factory.registerSubtype(MITStartEnd.class, INSTRUCTION_STARTEND);
        factory.registerSubtype(MITRoadName.class, INSTRUCTION_ROADNAME);
        factory.registerSubtype(MITSpeedLimit.class, INSTRUCTION_SPEEDLIMIT);
        factory.registerSubtype(MITMapConfiguration.class, INSTRUCTION_MAP_CONFIGURATION);
        return factory;
    }

    private TypeAdapterFactory createPrioritizedInformationFactory() {
        // Covers values declared as PrioritizedInformation, which the BaseInstruction factory
        // skips because RuntimeTypeAdapterFactory by default matches only its exact base type. The
        // helper keeps both factories on one list of labels.
        RuntimeTypeAdapterFactory factory = RuntimeTypeAdapterFactory.of(PrioritizedInformation.class, "type");
        registerPriorizedInformationSubType(factory);
        return factory;
    }

    /**
     * Shared by both factories, so a Radar, Slope, TrafficEvent or Turn carries the same label
     * whether it is declared as BaseInstruction or as PrioritizedInformation.
     */
    private void registerPriorizedInformationSubType(RuntimeTypeAdapterFactory factory) {
        factory.registerSubtype(Radar.class, "I_R");
        factory.registerSubtype(Slope.class, "I_DS");
        factory.registerSubtype(TrafficEvent.class, "I_TE");
        factory.registerSubtype(Turn.class, "I_DT");
    }
}
