package orchestra2.kernel;

import java.util.concurrent.BlockingQueue;

import orchestra2.exception.ExitException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

/**
 * A thread class for the Calculator instances using thread 
 * */
public class CalculationThread extends Thread {
	/**
	 * Worker loop that takes nodes from nodesToDo and calculates them. Each node goes to
	 * nodesFinished even when calculation fails, so the manager's count still completes.
	 */
	Calculator calculator;
	
	BlockingQueue<Node> nodesToDo;
	
	BlockingQueue<Node> nodesFinished;
	
	StopFlag stopFlag;
	
	/* The read or parser error that stopped this worker, for the manager to throw */
	Exception error;
	
	/* Constructor */
	public CalculationThread(Calculator calc, BlockingQueue<Node> nodesToDo, 
			BlockingQueue<Node> nodesFinished, StopFlag flag) {
		this.calculator = calc;
		this.nodesToDo = nodesToDo;
		this.nodesFinished = nodesFinished;
		stopFlag = flag;
		setDaemon(true);
	}

	@Override
	public void run() {
		
		Node node = null;
		do{
			try{
				node = nodesToDo.take();
			}catch(InterruptedException ie){}
			try{
				calculator.calculate(node, stopFlag);
			}catch(ReadException e){
				// Each of these errors sets the shared flag, so all workers leave the loop after
				// their current node. An ExitException only follows another worker's error.
				error = e;
				stopFlag.setValue(true);
			}catch(ParserException e){
				error = e;
				stopFlag.setValue(true);
			}catch(ExitException e){
				stopFlag.setValue(true);
			}finally{
				nodesFinished.add(node);
			}
			
		}while(!stopFlag.getValue());
		
	}
}
