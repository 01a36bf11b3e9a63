/*
 * Enumerates further project kinds, each tied to a lowercase name, and maps a name back to its
 * constant.
 */
package com.dalrinex.sparrow.commons;

public enum OtherProjectType {
	// JSP
	JSP("jsp"),
	
	// SQL
    SQL("sql"),
	
	// HTML
    HTML("html"),
    
    // OBJC
    OBJC("objc"),

	// PHP
    PHP("php"),
    
    // CS
    CS("cs"), 
    
    // ASP
    ASP("asp"),
    
    // ABAP
    ABAP("abap"),
    ;

    private final String name;

    OtherProjectType(String name) {
        this.name = name;
    }

    public String getName() {
		return name;
	}

	/**
	 * OtherProjectType을 구한다.
	 */
	public static OtherProjectType getTypeByName(String typeName) {
		// Exact, case-sensitive match by linear scan; an unknown name, a different case or null
		// returns null.
		for(OtherProjectType otherProjectType:OtherProjectType.values()) {
			if(otherProjectType.getName().equals(typeName)) {
				return otherProjectType;
			}
		}
		return null;
	}
}
