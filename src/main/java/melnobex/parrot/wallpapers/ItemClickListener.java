package melnobex.parrot.wallpapers;

/** Told of a click on the grid item at an adapter position. */
public interface ItemClickListener {
	void onItemClick(int position);
}
