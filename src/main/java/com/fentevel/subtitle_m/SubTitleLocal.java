/*
 * Holds one subtitle language track's description: an index, a code that the parsers also use as
 * the key into the shared cue map, a display name, optional language and type strings, and a
 * visibility flag that starts false. The manager and the SMI parser create these, and the manager
 * toggles their visibility.
 */
package com.fentevel.subtitle_m;

 public class SubTitleLocal {
    private int local_index; 
    private String local_code;
    private String local_name;
    private String local_lang; 
    private String local_type; 
    private boolean is_visible=false; 
    
    /**
     * The three-argument form leaves the language and type strings null.
     */
    public SubTitleLocal(int _index, String _code, String _name) {
    	this.local_index = _index;
    	this.local_code = _code;
    	this.local_name = _name;
    }
    
    public SubTitleLocal(int _index, String _code, String _name, String _lang, String _type) {
    	this.local_index = _index;
    	this.local_code = _code;
    	this.local_name = _name;
    	this.local_lang = _lang;
    	this.local_type = _type;
    }
    
    public int getLocalIndex() {
      return local_index;
    }

    public String getLocalCode() {
      return local_code;
    }
    
    public void setLocalCode(String local_code) {
      this.local_code = local_code;
    }

    public String getLocalName() {
      return local_name;
    }
    
    public void setLocalName(String local_name) {
      this.local_name = local_name;
    }

    public String getLocalLang() {
      return local_lang;
    }
    
    public String getLocalType() {
      return local_type;
    }

	public boolean isVisible() {
		return is_visible;
	}

	public void setVisible(boolean _view) {
		this.is_visible = _view;		
	}
}
