/*
 * Maps a printer version string, ignoring case, to its encoder: v6 to 1B2A, v7 to 1516, v8 to
 * 1D76, v9 to CG and v10 to ESC.
 */
package com.galnotra.printlib.printcontentorganizer.graphic.process;

import com.galnotra.printlib.printcontentorganizer.graphic.GraphicPrint;

public class ProcessFactory {
    public static GraphicProcess getGraphicProcess(GraphicPrint printerGraphic, String version) {
        if (version.equalsIgnoreCase("v6")) {
            return new GraphicProcess_1B2A(printerGraphic);
        } else if (version.equalsIgnoreCase("v7")) {
            return new GraphicProcess_1516(printerGraphic);
        } else if (version.equalsIgnoreCase("v8")) {
            return new GraphicProcess_1D76(printerGraphic);
        } else if (version.equalsIgnoreCase("v9")) {
            return new GraphicProcess_CG(printerGraphic);
        } else if (version.equalsIgnoreCase("v10")) {
            return new GraphicProcess_ESC(printerGraphic);
        }
        // Any other string returns null, and a null version throws NullPointerException at the
        // first check.
        return null;
    }
}
