package com.weldano.android.ebilling.ebprinter.pos;

import com.weldano.android.ebilling.ebbtprinter.DrawerService;

/**
 * ESC/POS commands sent to the connected printer.
 */
public class Pos {

    /** ESC @: clears the printer's settings (alignment, sizes, styles). */
    public static void POS_Reset() {
        DrawerService.workThread.write(new byte[]{0x1B, 0x40});
    }
}
