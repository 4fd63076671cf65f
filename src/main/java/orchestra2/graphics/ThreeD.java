package orchestra2.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import orchestra2.kernel.Node;
import orchestra2.kernel.NodeType;
import orchestra2.kernel.Viewer2dTask;

/**
 * Panel that draws one named component as a 3D surface over the viewTask grid; every panel in
 * allPlaatjes turns together when any one is dragged.
 */
public class ThreeD extends JPanel
{
	// and the model to do it in...
	Model3D md;
	// size info
	boolean painted=true;
	float xfac;
	// used when dragging
	int prevx, prevy;

	float xtheta=100, ytheta=100;

	public float scalefudge;
	Matrix3D amat=new Matrix3D();
	Matrix3D tmat=new Matrix3D();

	Vector allPlaatjes;
	NodeType nodeType;
	float xw, yw, zw;
	Viewer2dTask viewTask;

	public String name;

	double scaled_dat[][];
	final float rotation[] = new float[2];
	final boolean mousePressed[] = new boolean[1];
	int oldwidth = 0;
	int oldheight = 0;
	double maxdata;
	double mindata;
	long lasttime=0;

	public ThreeD(JPanel options_pannel, Viewer2dTask vT, String plotComp, Vector plaatjes, NodeType nT)
		{
		scalefudge = 1;
		
		name = plotComp;
		viewTask = vT;
		setLayout(new BorderLayout());
		allPlaatjes = plaatjes;
		nodeType = nT;
		add_choice(options_pannel);
		
		}

	synchronized void setRotation(double x, double y)
		{
			tmat.xrot(x);
			tmat.yrot(y);
			amat.mult(tmat);
			repaint();
		}

	public void init()
		{
			setRotation(70,30);//change this to change default rotation

			// Indexed [x][y] and sized once here, so init must run before refresh, and xdim and
			// ydim must not change afterwards.
			scaled_dat=new double[viewTask.xdim][viewTask.ydim];
			addMouseListener(new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						prevx = e.getX();
						prevy = e.getY();
				rotation[0] = 0f;
						rotation[1] = 0f;
						mousePressed[0] = true;
					}
					public void mouseReleased(MouseEvent e) {
						mousePressed[0] = false;


				}
				  public void mouseWheelMoved(MouseWheelEvent e) {
				    int notches = e.getScrollAmount();
				  System.out.println(notches);
				  }
				});
			addMouseMotionListener(new MouseMotionAdapter() {
					public void mouseDragged(MouseEvent e) {
						int x=e.getX();
						int y=e.getY();
						// A drag the length of the panel width turns 360 degrees before rotate
						// halves it. For example, on a 400-pixel-wide panel, dragging up 100
						// pixels gives 90, which becomes 45 degrees.
						float xtheta=(prevy-y)*360f/getSize().width;
						float ytheta=(x-prevx)*360f/getSize().height;

						// Every element, this panel included, gets the same angles so linked plots
						// stay aligned; the elements must be ThreeD.
						Enumeration list = allPlaatjes.elements();
						
							while(list.hasMoreElements()){
								((ThreeD)list.nextElement()).rotate(xtheta, ytheta);
							}
						// The last per-event pixel delta is kept as the spin speed used after
						// release; a press resets it to zero.
						rotation[0] = x - prevx;
						prevx = x;
						rotation[1] = prevy - y;
						prevy = y;
					}
				});
			/* Thread that keeps the graphs spinning after the mouse is released */
			new Thread(){
				// Never ends. Every 50 ms while the button is up it reapplies the last drag delta,
				// with the vertical part as the x angle.
				public void run(){
					
					while (true){
						
						if(!mousePressed[0] && (rotation[1] != 0 || rotation[0] != 0)){
							Enumeration list = allPlaatjes.elements();
							
						while(list.hasMoreElements()){
								((ThreeD)list.nextElement()).rotate(rotation[1], rotation[0]);
							}
						}
						
						try {
							sleep(50);
						} catch (InterruptedException e) {
						}
					}
				}
			}.start();
			

		}
	/**
	 * Angles are halved. A repaint is only requested after the previous paint finished, so fast
	 * calls share one repaint. The spin thread and the event thread both turn the matrices, so
	 * they do it under this panel's lock.
	 */
	synchronized void rotate(float x, float y) {
		  tmat.unit();
		  tmat.xrot(x / 2f);
		  tmat.yrot(y / 2f);
		  amat.mult(tmat);
		
		if (painted) {
		      setPainted(false);
		      repaint();
		    }
		}
	void setGraphData(){
		try{
		md=new Model3D(scaled_dat,viewTask.xdim,viewTask.ydim,mindata,maxdata);
		md.findBB();
		md.compress();
		xw=md.xmax-md.xmin;
		yw=md.ymax-md.ymin;
		zw=md.zmax-md.zmin;

		// One extent, the largest of the three axes, scales all axes, so proportions are kept.
		if (yw>xw) xw=yw;
		if (zw>xw) xw=zw;
		
			float xfac_x=getSize().width/xw;
			float xfac_y=getSize().height/xw;
			// The smaller factor makes the model fit both ways. For example, a 400x300 panel with
			// extent 12 gives 33.3 and 25, and 25 is used.
			xfac=xfac_x< xfac_y? xfac_x: xfac_y;
			xfac*=scalefudge;
			}
			catch(Exception e){md=null;}
			repaint();
		
	}
	public void paintComponent(Graphics g){

			float xfac_x=getSize().width/xw;
			float xfac_y=getSize().height/xw;
			xfac=xfac_x< xfac_y? xfac_x: xfac_y;
			// This replaces the factor set in setGraphData and adds a 0.7 margin.
			xfac*=0.7f*scalefudge;
			g.setColor(Color.darkGray);
			g.fill3DRect(0, 0, getSize().width, getSize().height, true);
			if(md!=null){
				// Rebuilt on every paint in this order: centre the box on the origin, rotate,
				// scale with y flipped for screen coordinates, then move to the panel centre.
				md.mat.unit();
				md.mat.translate(-(md.xmin+md.xmax)/2, -(md.ymin+md.ymax)/2, -(
						md.zmin+md.zmax)/2);
				synchronized (this) {md.mat.mult(amat);}
				md.mat.scale(xfac, -xfac, xfac*20/getSize().width);
				md.mat.translate(getSize().width/2, getSize().height/2, 8);
				md.transformed=false;
		       
				md.paint (g);
				setPainted(true);
			}
		
		}
	synchronized void setPainted(boolean painted0){
		painted = painted0; 
		
	}
	
	/**
	 * Grabs the data required to plot the 3D graph
	 */
	void getGraphData(){
	  
	  // The first node seeds max and min, so nodes must not be empty. Nodes are read with x
	  // varying fastest, and xdim*ydim of them are needed.
	  int numPlotComp = nodeType.index(name);
	  Iterator nodes = viewTask.nodes.iterator();	 
	  maxdata = ((Node)viewTask.nodes.get(0)).getvalue(numPlotComp);
	  mindata = maxdata;
	  
	  /* First, assemble the data and find the max and min values */
	   for(int t=0;t<viewTask.ydim;t++){
		    for(int i=0;i<viewTask.xdim;i++){
		    	double d = ((Node)nodes.next()).getvalue(numPlotComp);
		    	if (d>maxdata) maxdata=d;
				if (d<mindata) mindata=d;
				scaled_dat[i][t]=d;
		    }
	   }

		  /* The max and mins are now known. Now scale the values to plot on the 3D graph.
		   */
		  if (maxdata!=mindata) {
				  // Maps values onto 0..12. For example, with min 2 and max 8, v is 2 and a value
				  // of 5 becomes 6.
				  double v=6*2/(maxdata-mindata);
				  for(int t=0;t<viewTask.ydim;t++){
					    for(int i=0;i<viewTask.xdim;i++){
					    	scaled_dat[i][t]=((scaled_dat[i][t]-mindata)*v);
					    }
				   }
	      }else{
	    	  // Flat data goes to 6, mid-range, which avoids dividing by zero.
	    	  for(int t=0;t<viewTask.ydim;t++){
				    for(int i=0;i<viewTask.xdim;i++){
				    	scaled_dat[i][t] = 6;
				    }
			   }
	      }

		 }
		
		
	/*
	 * sets up the dropdown list of names to show the user
	 * and adds the listener to refresh the graph if selection is changed
	 */
	void add_choice(JPanel panel_s)
	  { 
	    final JComboBox choice=new JComboBox();
	    Vector v=new Vector();
	    Iterator it = nodeType.names.iterator();
	    while(it.hasNext()){
	    // insert them into v, in alphabetical order
	    String what=(String)it.next();
	    int pos=0;
	    while ( pos<v.size() && what.toLowerCase().compareTo(((String)v.elementAt(pos)).toLowerCase())>=0 ) pos++;
	    v.insertElementAt(what,pos);
	    }
	   	Enumeration  e = v.elements() ;
	    while(e.hasMoreElements()){
	    	choice.addItem(e.nextElement());
	    }
	    choice.setFont(new Font("SansSerif",Font.BOLD,13));
	    choice.setBackground(Color.lightGray);
	    // If name is not listed, indexOf gives -1 and nothing is selected.
	    choice.setSelectedIndex(v.indexOf(name));
	    panel_s.add("North",choice);
	    choice.addItemListener(new ItemListener()
	      {
		  public void itemStateChanged(ItemEvent e)
		    {
		      name=(String)choice.getSelectedItem();
		      // A rate of 0 skips the throttle, so a new selection always redraws.
		      refresh(0);
		    }
	      });
	  }
	
	
	public void refresh(long refreshRate){
		// Skips the call if the last refresh was less than refreshRate ms ago.
		if(System.currentTimeMillis() - lasttime < refreshRate) return;
		lasttime = System.currentTimeMillis();
		  getGraphData();
		  setGraphData();
	  }

	
}
