/*
 * Stand-in for the native PDF renderer that android-pdf-viewer calls (pdfium-android, which
 * cannot load on the JVM). It opens the document and reads its page count and page sizes with
 * PDFBox; rendering leaves the page bitmap as it is, and a page has no links.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    /**
     * The context is ignored; the library's class reads the screen density from it to scale page
     * sizes.
     */
    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            return new PdfDocument(Loader.loadPDF(in.readAllBytes(), password));
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * Media-box points truncated to int with no scaling, unlike the library, which converts them
     * by density.
     */
    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getMediaBox();
        return new Size((int) box.getWidth(), (int) box.getHeight());
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
