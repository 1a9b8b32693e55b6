package com.ixraren.jixue.model.search;

import java.io.Serializable;

/**
 * The search settings handed to the search screen as the extra "search_config". Empty for now.
 */
public class SearchConfig implements Serializable {
}
