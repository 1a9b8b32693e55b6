package com.ixraren.jixue.model.search;

import java.io.Serializable;

/**
 * The search settings handed to the search screen as the extra "search_config": the words to look
 * for and the sort, one of the values of SortOptionAdapter ("" for the server's own order). The
 * screen keeps it up to date as the user changes them.
 */
public class SearchConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public String keyword = "";
	public String sortName = "";
}
