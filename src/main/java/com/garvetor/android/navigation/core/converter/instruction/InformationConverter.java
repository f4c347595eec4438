package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;
import com.garvetor.android.navigation.core.domain.instruction.Information;

/**
 *
 * @param <T> Information
 * @param <S> MITInformation
 */
public interface InformationConverter<T extends Information, S extends MITInformation> extends BaseInstructionConverter<T, S> {}
