package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.navigation.core.converter.AbstractConverter;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

/**
 *
 * @param <T> BaseInstruction
 * @param <S> MITBaseInstruction
 */
public interface BaseInstructionConverter<T extends BaseInstruction, S extends MITBaseInstruction> extends AbstractConverter<S, T> {}
