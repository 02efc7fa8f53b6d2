/*
 * Stand-in for the vudroid PDF codec's document (see PdfContext), backed by Apache PDFBox.
 */
package org.vudroid.pdfdroid.codec;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfDocument {
    private final PDDocument document;
    private final PDFRenderer renderer;

    PdfDocument(PDDocument document) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /** Pages are numbered from 1. */
    public PdfPage getPage(int pageNumber) {
        return new PdfPage(document.getPage(pageNumber - 1), renderer, pageNumber - 1);
    }
}
