/*
 * Stand-in for the vudroid PDF codec (org.vudroid.pdfdroid.codec), which no registry serves.
 * It has just the members that PdfPrintActivity calls and hands the work on to Apache PDFBox.
 */
package org.vudroid.pdfdroid.codec;

import org.apache.pdfbox.Loader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PdfContext {

    /** Opens the PDF at path; an unreadable file throws. */
    public PdfDocument openDocument(String path) {
        try {
            return new PdfDocument(Loader.loadPDF(Files.readAllBytes(Paths.get(path))));
        } catch (IOException e) {
            throw new RuntimeException("cannot open " + path, e);
        }
    }
}
