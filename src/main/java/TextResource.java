import java.io.InputStreamReader;
import java.util.Vector;

/**Text Resource is a growable String hashtable that loads key-value pairs from
 * a file. Each entry begins with '#', the key runs up to ':' and the value runs
 * up to the next '#', with line breaks left out.
 */
public final class TextResource{
    Vector keys = new Vector();
    Vector values = new Vector();
    
    /**TextResource creates a lookup table, with keys and values
     * loaded from file in path
     */
    public TextResource(String path){
    	InputStreamReader in = null;
		int b = 0;
		String key = null;
		String value = null;
    
        try{
        	in = new InputStreamReader(this.getClass().getResourceAsStream(path), "UTF-8");
        	b = in.read();
        	while(b!= -1){
                  key = "";
                  value = "";
                  while(b!= -1 && b!='#')
                        b = in.read();
                  b = in.read();
                  while(b!=-1 && b!=':' && b!='\n' && b!='#'){
                        key = key + (char)b;
                        b = in.read();
                  }
                  // Entries with an empty key are dropped, and reading resumes at the next '#'.
                  if (key.trim().length() > 0){
	                  // A key ended by '#' leaves that '#' unread so the next entry starts there;
	                  // otherwise the ':' or newline is skipped.
	                  if (b != '#')
	                      b = in.read();
	                  while(b!=-1 && b!='#'){
	                        // Only '\n' is dropped, so a '\r' inside a value is kept; trim removes
	                        // it only at the ends.
	                        if (b != '\n'){
	                            value = value + (char)b;
	                        }
	                        b = in.read();
	                  }
                      
	                  // Keys are stored lowercased and lookup lowercases its argument, so matching
	                  // ignores case but not spaces.
	                  keys.addElement(key.toLowerCase().trim()); 
	                  values.addElement(value.trim());
                }
          	}
			}catch(Exception ex){
			      ex.printStackTrace();
			}
			finally{
				try{in.close();} catch(Exception ex){}
			}
    }
    
    /**Given a key it returns the value bound to key. Returns null if key is not found*/
    public final String lookup(String k){
    	try{
        	// A missing key gives index -1, which elementAt rejects, so null is returned. With
        	// duplicate keys, the first one wins.
        	return (String)values.elementAt(keys.indexOf(k.toLowerCase()));
      	}catch(Exception e){}
      		return null;
    }
}
