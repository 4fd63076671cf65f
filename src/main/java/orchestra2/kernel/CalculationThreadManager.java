package orchestra2.kernel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * This class manages the work done by different Calculator instances
 * which all run on separate threads
 */
class CalculationThreadManager {
	
	/* It is used by processNodes to differentiate between the first time
	 * it is called and the rest of the times */
	boolean firstTimeCalled = true;
	
	/* Used to notify that the first time is over and we make the transition*/
	boolean secondTimeCalled = false;
	
	/* The Calculator that will execute the code in it's calculate() method */
	private final Calculator calculator;
	
	/* The StopFlag instances used by the threads */
	StopFlag localStopFlag;
	/**
	 * externalStopFlag comes from the caller; localStopFlag is shared only by the worker threads.
	 */
	StopFlag externalStopFlag;
	
	int nrThreads = 0;
	
	/* Used to pass nodes between the worker threads and this manager */
	BlockingQueue<Node> nodesToDo;
	BlockingQueue<Node> nodesFinished;
	
	Node[] nodeArray;
	
	/* The worker threads, which hold their errors */
	ArrayList workers;
	
	
	/********************* CONSTRUCTOR *********************
	 * Constructor
	 * @param nrThreads - number of threads to run
	 * @param calc - the calculator to execute
	 */
	CalculationThreadManager(int nrThreads, Calculator calc, StopFlag sf) 
		throws ReadException{
		this.nrThreads = nrThreads;
		externalStopFlag = sf;
		calculator = calc;
		}

	/**
	 * This method will manage the threads and decide what to execute
	 * @param nodeList - the list of nodes to execute in this iteration
	 */
	void processNodes(ArrayList nodeList) throws ReadException,ParserException,ExitException{
		/* when it is first called, it does the following */
		if (firstTimeCalled == true){
			nodeArray = (Node[])(nodeList.toArray(new Node[1]));
			/* the first pass runs sequentially on this thread; the result of
			 * calculating the first node decides the direction of the sweep */
			if (calculator.calculate((Node)nodeList.get(0), externalStopFlag)) {
				// Forward sweep. Each node starts from the unknowns of the one before, and node 0
				// is calculated again as the start.
				Node nodeP=null;
		      	Node node=null;
				Iterator it=nodeList.iterator();
				while (it.hasNext()) {
				  nodeP=node;
				  node=(Node)(it.next());
				  if (nodeP!=null) calculator.copyUnknowns(nodeP,node);
					calculator.calculate(node,externalStopFlag);
					if (externalStopFlag.pleaseStop) break;
		     } 
			}else{
				 // Reverse sweep from the last node, so the unknowns are passed on in the other
				 // direction.
				 Node nodeP=null;
			      Node node=null;
			      for (int a=nodeList.size()-1;a>=0;a--) {
					nodeP=node;
					node=(Node)(nodeList.get(a));
					if (nodeP!=null) calculator.copyUnknowns(nodeP,node);
					   
					calculator.calculate(node,externalStopFlag);
					if (externalStopFlag.pleaseStop) break;
				      }
			}
			// All later calls take the per-list path below.
			firstTimeCalled = false;
			secondTimeCalled = true;
		}
		else{
			/* there is only one thread so no need to be multi-threaded */
			if(nrThreads == 1){
				Iterator it = nodeList.iterator();
				while(it.hasNext()){
					calculator.calculate((Node)it.next(), externalStopFlag);
					if (externalStopFlag.pleaseStop) break;
				}
			}
			else{ /* there are several threads so distribute the work through multiple threads */
				
				// Workers are created once, and again after an error has stopped them; they wait on
				// nodesToDo between calls.
				if(secondTimeCalled || localStopFlag.getValue()){
					localStopFlag = new StopFlag(false);
					nodesToDo = new LinkedBlockingQueue<Node>();
					nodesFinished = new LinkedBlockingQueue<Node>();
					
					nodesToDo.addAll(nodeList);
					workers = new ArrayList();
					/* Start this thread to calculate; after an error an old worker may still use the calculator */
					workers.add(new CalculationThread(secondTimeCalled ? calculator : calculator.kloon(), nodesToDo, nodesFinished, 
							localStopFlag));
					
					// One worker uses the calculator itself, and the other nrThreads-1 use kloon
					// copies.
					for(int i = 1; i < nrThreads; i++)
						workers.add(new CalculationThread(calculator.kloon(), nodesToDo, nodesFinished, 
								localStopFlag));
					for(int i = 0; i < nrThreads; i++)
						((Thread)workers.get(i)).start();
					secondTimeCalled = false;
				}
				else{
					// Leftovers from an early return are dropped before refilling.
					nodesToDo.clear();
					nodesFinished.clear();
					
					nodesToDo.addAll(nodeList);
				}
				
				try{
					// Waits for as many finished nodes as were submitted, but throws the error of the
					// worker that set localStopFlag as soon as one does.
					int counter = nodeList.size();
					while(counter > 0){
						nodesFinished.take();
						if(localStopFlag.getValue()){
							for(int i = 0; i < workers.size(); i++){
								Exception e = ((CalculationThread)workers.get(i)).error;
								if(e instanceof ReadException) throw (ReadException)e;
								if(e instanceof ParserException) throw (ParserException)e;
							}
							return;
						}
						--counter;
						}
					}
						catch(InterruptedException ie){}
			}
		}
	}
	
}
