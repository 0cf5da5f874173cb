package br.gov.sp.detran.simulado.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the PDF documents available in the app.
 */
public class PdfContent {

	/**
	 * The available documents.
	 */
	public static final List<PdfItem> ITEMS = new ArrayList<PdfItem>();
	
    static {
    	// Ids are "1" to "3" in insertion order, and the third argument is a bare file name rather
    	// than a full path.
    	ITEMS.add(new PdfItem("1", "C\u00f3digo de Tr\u00e2nsito Brasileiro", "ctb.pdf"));
    	ITEMS.add(new PdfItem("2", "Dire\u00e7\u00e3o defensiva", "DIRECAO_DEFENSIVA16112010+e+detran.pdf"));
    	ITEMS.add(new PdfItem("3", "No\u00e7\u00f5es primeiros socorros", "NOCOES_1_SOCORROS.pdf"));
    }

    /**
     * A content item. Contains an id, a title and the file path.
     */
    public static class PdfItem {
        public final String id;
        public final String content;
        public final String path;

        PdfItem(String id, String content, String path) {
            this.id = id;
            this.content = content;
            this.path = path;
        }

        /**
         * Returns the title, so an adapter that relies on toString lists titles instead of ids or
         * file names.
         */
        @Override
        public String toString() {
            return content;
        }
    }
}
