/*
 * Holds a menu entry's description text and an int image value, both set through the setters from
 * the constructor and changeable afterwards.
 */
package br.gov.sp.detran.simulado.adapter;

public class ItemMenuContent {
	private String descMenu;
	private int imagemMenu;
	
	public ItemMenuContent(String descMenu, int imagemMenu)
	{
		setDescMenu(descMenu);
		setImagemMenu(imagemMenu);
	}

	public String getDescMenu() {
		return descMenu;
	}

	public void setDescMenu(String descMenu) {
		this.descMenu = descMenu;
	}

	public int getImagemMenu() {
		return imagemMenu;
	}

	public void setImagemMenu(int imagemMenu) {
		this.imagemMenu = imagemMenu;
	}
}
