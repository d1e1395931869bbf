import javax.microedition.lcdui.Graphics;

/**
 * Base for things that are updated and painted each frame. The default update and paint do
 * nothing.
 */
abstract class Showable {
	/* Indicates whether the Showable is painting. */
	boolean painting = false;
	
	/* Indicates whether the Showable is ready to be painted. */
	boolean paintReady = true;
	
	/* Indicates whether the Showable is visible. */
	boolean visible = false;

	/* Indicates whether the object is done and can be removed from its list. */
	boolean finished = false;
	
	/**
	 * Updates the object.
	 * Should be overloaded by derived classes. 
	 */
	void update() { }

	/**
	 * Paints an Showable object.
	 * Classes requiring more advanced painting should overload this method.
	 * 
	 * @param  g  the graphics object to draw upon
	 */
	void paint(Graphics g) { }
	void destroy() { }

	boolean isPainting() 					{ return painting; 			}
	boolean isPaintReady() 					{ return paintReady; 		}
	void setPaintReady(boolean paintReady)	{ this.paintReady = paintReady; }
	boolean isVisible() 					{ return visible; 			}
	boolean isFinished() 					{ return finished; 			}
	void setVisible(boolean visible) 		{ this.visible = visible; 	}
	/**
	 * Neutral grey is the default color for subclasses that do not override it.
	 */
	int getColor() { return 0x808080; }
}
