package com.jalnorix.imagesearcher;

public final class BottomSheetStateMapping {
    /**
     * Sized to the number of states and indexed by ordinal. Values start at 1, so an unlisted
     * state reads 0.
     */
    public static final int[] BRANCH_BY_ORDINAL = new int[SearchBottomSheetFragment.UploadState.values().length];

    // Branch index for each upload state, used by switches over the state.
    static {
        BRANCH_BY_ORDINAL[SearchBottomSheetFragment.UploadState.NONE.ordinal()] = 1;
        BRANCH_BY_ORDINAL[SearchBottomSheetFragment.UploadState.UPLOADING.ordinal()] = 2;
        BRANCH_BY_ORDINAL[SearchBottomSheetFragment.UploadState.DONE.ordinal()] = 3;
        BRANCH_BY_ORDINAL[SearchBottomSheetFragment.UploadState.ERROR.ordinal()] = 4;
    }
}
