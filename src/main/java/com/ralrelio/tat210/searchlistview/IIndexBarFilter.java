/*
 * Filters a list from a touch y position, the screen height and search text.
 */
package com.ralrelio.tat210.searchlistview;

public interface IIndexBarFilter {
      
    public void filterList(float yPos , int screenHeight , String searchText);
    
}
