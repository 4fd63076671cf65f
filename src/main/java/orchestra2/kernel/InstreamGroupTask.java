/*
 * Reads values from a file or a socket into a group of nodes. The first perform resolves the node
 * list and opens the input. Each later perform either reads one value set into every node in turn
 * or, when a skip count is set, counts down one call. For file input, a Swing progress monitor
 * sized to the counted data points is updated from the event thread. At end of data the stream is
 * closed and set to null, so the next perform opens it again from the start.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

import orchestra2.exception.ReadException;

class InstreamGroupTask
  extends FileIOTask
  {
      NodeInStream nodeInStream;
      ProgressMonitor progressMonitor;
      int nrRead;

      InstreamGroupTask(String name,NodePool nodepool,ArrayList allIOFileNames)
      {
	  super(name,"InstreamGroup",nodepool,allIOFileNames);
	  this.nodepool=nodepool;
      }
      
      Thread swingworker=null;
      Thread swingworker2=null;

      boolean perform(TaskRunner taskRunner) throws ReadException { 
	  try {
	      if (nodes==null) {
		  nodes=new ArrayList();
		  nodepool.defineNodes(nodesAsString,nodes);
	      }
	      if (nodeInStream==null) {
		  if (port==null) {
		      // The file is counted before it is opened, so the monitor's maximum equals the
		      // number of data points to read.
		      final int datapoints=NodeInStream.countData(fileID);
		      Thread setprogressmonitor=new Thread() {
			      public void run() {
				  progressMonitor=new ProgressMonitor(null,"Reading input from "+fileID.name,"",0,datapoints);
			      }
			  };
		      try {
			  SwingUtilities.invokeAndWait(setprogressmonitor);
		      } catch (Exception e) {};
		      
		      nodeInStream=new NodeInStream();
		      nodeInStream.open(fileID);
		      nrRead=0;
		  } else {
		      NodeSocketInStream nsis=new NodeSocketInStream();
		      nsis.open(new Socket(InetAddress.getByName(host),Integer.parseInt(port)));
		      nodeInStream=nsis;
		  }
		  skipped=0;    
	      } //proceed at once at the beginning, there is no data to skip.
	      if (skipped==0) {
		  for (Iterator i=nodes.iterator();i.hasNext();) {
		    if (progressMonitor!=null) { 
			  nrRead++;
			  long currenttime=System.currentTimeMillis();
			  // Progress updates are queued at most once per 100 ms so the event thread is not
			  // flooded.
			  if (currenttime-lastUpdateTime > 100) {
			      lastUpdateTime=currenttime;
			      swingworker=new Thread() {
				      public void run() {
					  if (progressMonitor != null) {
					      progressMonitor.setProgress(nrRead);
					  }
					  swingworker=null;
				      }
				  };
			      
			      SwingUtilities.invokeLater(swingworker); // no waiting on swing to do this.
			  }
		      }
		      if ( ! nodeInStream.read((Node)i.next()) ) {
			  if (nodeInStream!=null) {
			      nodeInStream.close();
			      closeProgressMonitor();
			  }
			  nodeInStream=null;
			  // End of data returns false to the task runner with keepOpen, else true; the next call reopens the input.
			  return !keepOpen;
		      }
		      
		  }
		  // The next nr_skip calls return true without reading: with nr_skip 2, reads happen on
		  // calls 1, 4, 7.
		  skipped=nr_skip;
		  return true;
	      }
	      else {
		  skipped-=1;
		  return true; // Skipping on things here.
	      }
	  } catch (IOException e) {
	      throw new ReadException(e.getMessage());
	  }
      }


      long lastUpdateTime=0;

      void closeProgressMonitor() {
	  // Nothing to do when there is no monitor or a close is still queued (swingworker2 set).
	  if ((progressMonitor == null) || (swingworker2 != null)) return;

	  swingworker2=new Thread() {
		  public void run() {
		      if (progressMonitor!=null) {
			  progressMonitor.close();
		      }
		      swingworker2=null;
		  }
	      };
	  SwingUtilities.invokeLater(swingworker2);
      }
      
      
      void close() throws IOException {
	  if (nodeInStream!=null) {
	      nodeInStream.close();
	      closeProgressMonitor();
	  }
	  nodeInStream=null;
	  nodes=null;
      }
  }
