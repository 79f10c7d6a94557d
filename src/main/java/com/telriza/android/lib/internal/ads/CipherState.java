/*
 * Holds only mutable int words and has no methods. Code in the same package reads and rewrites the
 * fields directly, so each starts at 0 in a new object and then keeps whatever the last step left.
 */
package com.telriza.android.lib.internal.ads;

/**
 * The bitsliced words a cipher round reads and rewrites in place.
 */
final class CipherState {
    /**
     * The numbering skips some values, so a name is not a position in a run.
     */
    int w24, w25, w26, w27, w28, w29, w30, w31, w32, w33, w34, w35, w37, w38, w39, w40, w41, w42, w43, w44, w45, w46;
    int w47, w48, w49, w50, w51, w52, w53, w55, w56, w57, w58, w59, w60, w61, w62, w63, w64, w65, w66, w68, w69, w71;
    int w72, w73, w74, w76, w77, w78, w80, w81, w82, w83, w84, w85, w86, w87, w88, w89, w90, w91, w92, w93, w94, w95;
    int w96, w97, w98, w99, w100, w101, w102, w103, w104, w105, w106, w108, w109, w110, w111, w112, w113, w115;
    int w116, w117, w118, w119, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w130, w131, w132;
    int w134, w135, w136, w137, w138, w139, w140, w141, w142, w143, w144, w145, w146, w147, w148, w149, w150;
    int w151, w152, w153, w154, w155, w156, w157, w158, w159, w160, w161, w162, w163, w164, w165, w166, w167;
    int w168, w169, w170, w171, w173, w174, w175, w176, w177, w178, w179, w181, w182, w183, w184, w185, w186;
    int w187, w188;
}
