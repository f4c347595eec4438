package com.garvetor.android.navigation.core.converter.instruction;

import com.garvetor.android.itinerary.domain.instruction.information.MITPrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;

/**
 *
 * @param <T> PrioritizedInformation
 * @param <S> MITPrioritizedInformation
 */
public interface PrioritizedInformationConverter<T extends PrioritizedInformation, S extends MITPrioritizedInformation> extends InformationConverter<T, S> {}
