/*
 * Plain mutable data holder for displaying one instruction: styled distance text, wording, sign
 * image identifier and a community flag.
 */
package com.garvetor.android.navigation.ui.common.viewmodel;

import android.text.SpannableString;

public class PrioritizedInstructionViewModel {
    public SpannableString distance;
    public String wording;
    public int eventSignImageIdentifier;
    public boolean isFromCommunity;
}
