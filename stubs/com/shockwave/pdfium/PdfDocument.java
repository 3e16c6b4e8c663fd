/*
 * Stand-in for pdfium-android's document handle (see PdfiumCore): it holds the document that
 * PDFBox opened.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {

    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }

    /** A link on a page; the stand-in finds none. */
    public static class Link {
    }
}
