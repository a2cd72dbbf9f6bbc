package com.jalnorix.imagesearcher;

public final class BottomSheetStateMapping {
    /**
     * Sized to the number of states and indexed by ordinal. Values start at 1, so an unlisted
     * state reads 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SearchBottomSheetFragment.UploadState.values().length];

    // Branch index for each upload state, used by switches over the state.
    static {
        $EnumSwitchMapping$0[SearchBottomSheetFragment.UploadState.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[SearchBottomSheetFragment.UploadState.UPLOADING.ordinal()] = 2;
        $EnumSwitchMapping$0[SearchBottomSheetFragment.UploadState.DONE.ordinal()] = 3;
        $EnumSwitchMapping$0[SearchBottomSheetFragment.UploadState.ERROR.ordinal()] = 4;
    }
}
