/*
 * Holds license values read from a USB dongle in one lazily created instance. readRockey first
 * makes a random 16-character seed. It then runs rockey.jar in a separate Java process through
 * Apache Commons Exec and keeps the last line that process prints. That line is decrypted twice
 * with AriaUtil, and the pipe-separated text is split into an expiry string and four numeric
 * limits. A null result, a known error code or a wrong field count resets the date to null and
 * every limit to zero.
 */
package com.dalrinex.sparrow.license.rockey;

import com.dalrinex.sparrow.commons.command.ResultHandler;
import com.dalrinex.sparrow.commons.command.RuntimeOutputStream;
import com.dalrinex.sparrow.commons.config.SparrowConfigurer;
import com.dalrinex.sparrow.commons.logger.SparrowLogger;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.commons.util.aria.AriaUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;

public class RockeyUsb implements SparrowLogger {
	/**
	 * Last decrypted payload, or null when the read failed; every field below is parsed from it.
	 */
	private String data;
	
	private String dateTo;
	private int users;
	private int clients;
	private int cMaxLine;
	private int javaMaxLine;
	
	/**
	 * Starts true, so the constructor's first read logs. The daemon sets it false before each
	 * periodic read, and nothing here sets it back. It gates only the log calls inside run.
	 */
	private boolean printlog = true;
	
	/**
	 * The first getInstance call blocks until the external process ends, because the first read
	 * happens here.
	 */
	private RockeyUsb() {
		this.readRockey();
	}
	
	public static RockeyUsb getInstance() {
    return RockeyUsbHolder.INSTANCE;
  }

  /**
   * Holder idiom: INSTANCE is built on first access to this class, and JVM class initialization
   * makes that happen once, even with concurrent callers.
   */
  private static class RockeyUsbHolder {
    public static final RockeyUsb INSTANCE = new RockeyUsb();
	}

	
  public String getData() {
		return data;
	}

	public String getDateTo() {
		return dateTo;
	}

	public int getUsers() {
		return users;
	}

	public int getClients() {
		return clients;
	}

	public int getCMaxLine() {
		return cMaxLine;
	}

	public int getJavaMaxLine() {
		return javaMaxLine;
	}

	/**
	 * Example: the payload "A|D|5|3|100|200" splits into six parts. Part 0 is ignored, dateTo
	 * becomes "D", users 5, clients 3, cMaxLine 100 and javaMaxLine 200.
	 */
	public void readRockey() {
		this.data = this.execRockey(this.getSeed());
		if (this.data == null) {
			this.dateTo = null;
			this.users = 0;
			this.clients = 0;
			this.cMaxLine = 0;
			this.javaMaxLine = 0;
		} else {
			// The regex [|] matches a literal pipe; a bare "|" would be an empty alternation and
			// split between every character.
			String[] datas = this.data.split("[|]");
			// String.split drops trailing empty strings, so a payload ending in empty fields
			// counts fewer than six and resets everything.
			if (datas.length != 6) {
				this.dateTo = null;
				this.users = 0;
				this.clients = 0;
				this.cMaxLine = 0;
				this.javaMaxLine = 0;
				return;
			}
			this.dateTo = datas[1];
			// A non-numeric field throws NumberFormatException out of this method, leaving the
			// fields already assigned above in place.
			this.users = Integer.parseInt(datas[2]);
			this.clients = Integer.parseInt(datas[3]);
			this.cMaxLine = Integer.parseInt(datas[4]);
			this.javaMaxLine = Integer.parseInt(datas[5]);
		}
	}
	
	public void setPrintlog(boolean printlog) {
		this.printlog = printlog;
	}

	/**
	 * Returns null when no usable JVM is found, when either configured key is null, when the
	 * process printed nothing, or when it printed 4 or 3.
	 */
	private String execRockey(String seed) {
		String jre32Path = getJre32Path();
		if (jre32Path == null) {
			return null;
		}
		if(SparrowConfigurer.getUsbKey1() == null || SparrowConfigurer.getUsbKey2() == null) {
      return null;
		}
		RuntimeOutputStreamRockey ros = new RuntimeOutputStreamRockey();
		List<String> listArg = new ArrayList<String>();
		// The child JVM receives the native library path and both keys as system properties, and
		// the seed as its only program argument.
		listArg.add("-Drockey.dll=" + PathUtil.getSparrowLicense() + "jRockey4ND.dll");
		listArg.add("-Dkey1=" + SparrowConfigurer.getUsbKey1());
    listArg.add("-Dkey2=" + SparrowConfigurer.getUsbKey2());
		listArg.add("-jar");
		listArg.add(PathUtil.getSparrowLicense()+"rockey.jar");
		listArg.add(seed);
		
    CommandLine commandLine = new CommandLine(jre32Path);
    commandLine.addArguments(listArg.toArray(new String[listArg.size()]));

		// With only rosOut given, PumpStreamHandler sends both stdout and stderr into ros, so a
		// line the child writes to stderr can become the captured data.
		ResultHandler resultHandler = run(commandLine, ros, null);    
		if(resultHandler != null) {
      ExecuteWatchdog executeWatchdog = resultHandler.getExecuteWatchdog();
      if(executeWatchdog != null) {
        // Polls isCompleted every 5 ms. An interrupt is logged and the loop keeps waiting.
        while (!resultHandler.isCompleted()) {
          try {
            Thread.sleep(5);
          } catch (InterruptedException e) {
            logger.error(e,e);
          }
        }
        
      }
      // execute throws on any exit other than 0, so run usually returns null first. ros can still
      // hold output and is checked below either way.
      if(resultHandler.getExitValue() != 0) {
        logger.error("Rockey exit value : "+resultHandler.getExitValue());
      }
		}
		
		// ros keeps only the last line printed, so the error codes are compared against the final
		// line of output.
		if (ros.getData() == null) {
			return null;
		} else if ("4".equals(ros.getData())) {
			logger.error("Invalid Usb Dongle License [key1, key2]");
			return null;
		} else if ("3".equals(ros.getData())) {
			logger.error("Cannot found Usb Dongle License");
			return null;
		}
		
		// The inner decrypt is given this call's seed bytes and UTF-8, and its result goes through
		// the one-argument decrypt.
		return AriaUtil.decrypt(AriaUtil.decrypt(ros.getData(), "UTF-8", seed.getBytes()));
	}
	
	/**
	 * Each of the 16 positions is, with even odds, an uppercase letter (65 plus 0..25 gives
	 * 'A'..'Z') or a single digit 0..9.
	 */
	private String getSeed() {
		Random rnd = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i++) {
			if (rnd.nextBoolean()) {
				sb.append((char) ((int) (rnd.nextInt(26)) + 65));
			} else {
				sb.append((rnd.nextInt(10)));
			}
		}
		return sb.toString();
	}
	
	/**
	 * On a 64-bit JVM, jre32/bin/java (java.exe on Windows) under the license directory must
	 * exist, or null is returned. Any other reported architecture uses the current Java executable
	 * path.
	 */
	private String getJre32Path() {
		if ("64".equals(OSValidator.getJVMArch())) {
			String javaPath = PathUtil.getSparrowLicense() + "jre32" + File.separator + "bin" + File.separator + "java";
			if (OSValidator.isWindows()) {
				javaPath += ".exe";
			}
			if (new File(javaPath).exists()) {
				return javaPath;
			} else {
				return null;
			}
		} else {
			return PathUtil.getExecuteJavaPath();
		}
	}
	
	/**
	 * Runs the command synchronously: execute blocks until the child exits, then waitFor is called
	 * on the wrapped result. The given streams are closed in finally on every path, so ros cannot
	 * be reused after this call.
	 */
	private ResultHandler run(CommandLine commandLine, RuntimeOutputStream rosOut, RuntimeOutputStream rosErr) {
    Executor executor = new DefaultExecutor();
	
    ResultHandler resultHandler = null;
    PumpStreamHandler pumpStreamHandler = null;
    if (rosOut != null && rosErr != null) {
      pumpStreamHandler = new PumpStreamHandler(rosOut, rosErr);
    } else if (rosOut != null) {
      pumpStreamHandler = new PumpStreamHandler(rosOut);
    } else if (rosErr != null) {
      pumpStreamHandler = new PumpStreamHandler(rosErr);
    } else {
      // With neither stream given, both outputs go to sinks that discard every byte.
      pumpStreamHandler = new PumpStreamHandler(new OutputStream() {
        public void write(int b) throws IOException {
        }
      }, new OutputStream() {
        public void write(int b) throws IOException {
        }
      });
    }
    if (pumpStreamHandler != null) {
      executor.setStreamHandler(pumpStreamHandler);
    }
    
    // Zero is the only accepted exit value; any other makes execute throw an IOException subclass,
    // which is handled below by returning null.
    executor.setExitValue(0);
    
    try {

      if (printlog) {
        logger.debug("Executing blocking job : " + commandLine);
      }
      Map<?, ?> env = null;
      resultHandler = new ResultHandler(executor.execute(commandLine, env));
      try {
        resultHandler.waitFor();
      } catch (InterruptedException e) {
        if (printlog) {
          logger.error(e, e);
        }
        return null;
      }
      
    } catch (IOException e) {
      
      if (printlog) {
        logger.error("The job has failed : " + commandLine);
        logger.error(e.getMessage());
      }
      return null;
    } finally {
      if (rosOut != null) {
        try {
          rosOut.close();
        } catch (IOException e) {
          if (printlog) {
            logger.error(e, e);
          }
        }
      }
      if (rosErr != null) {
        try {
          rosErr.close();
        } catch (IOException e) {
          if (printlog) {
            logger.error(e, e);
          }
        }
      }
    }
    return resultHandler;
  }
}
