/*
 * Collects static SWT helpers for the manager UI: native directory and file dialogs, localized
 * JFace message boxes, string checks and quoting for command lines, colour and position math, and
 * recursive walks over a widget tree. The dialog helpers find the outermost Shell and put the
 * ManagerLocker stored there under "MANAGER_LOCKER" to sleep while the native dialog blocks, then
 * wake it, so callers need no pairing of their own. The tree walkers recurse through Composite
 * children. backupTextData and applyTextData are meant to run in that order on the same live
 * widgets, since they match fields by hashCode.
 */
package com.dalrinex.sparrow.whistle.manager.util;

import com.dalrinex.sparrow.commons.config.VersionConfigurer;
import com.dalrinex.sparrow.commons.util.OSValidator;
import com.dalrinex.sparrow.commons.util.PathUtil;
import com.dalrinex.sparrow.whistle.manager.constant.Const;
import com.dalrinex.sparrow.whistle.manager.constant.SWTResourceManager;
import com.dalrinex.sparrow.whistle.manager.language.Language;
import com.dalrinex.sparrow.whistle.manager.lock.ManagerLocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SWTUtil {
	
	/**
	 * Marker a caller stores with setData on a Text to keep setTextLimit from capping it.
	 */
	public static final String NOLIMIT = "NOLIMIT";		// 텍스트 제한 제외처리
	
	/**
	 * Maximum character count setTextLimit applies to each Text not marked NOLIMIT.
	 */
	private static final int TEXT_LIMIT = 256;			// 텍스트 입력제한
	
	
	// region Common Dialog/Alert/Info/Error Methods....
	
	public static String openDirDialog( String title, String message, String path, Shell shell ){
		// The locker is looked up on the outermost shell, while the dialog itself is parented to
		// the given shell.
		final Shell topShell = getTopShell( shell );
		setSleepLocker( topShell, true );
		
		DirectoryDialog dd = new DirectoryDialog( shell );
		if( StringUtils.isEmpty( title ) == false )		dd.setText( title );
		if( StringUtils.isEmpty( message ) == false )	dd.setMessage( message );
		if( StringUtils.isEmpty( path ) == false )		dd.setFilterPath( path );

		// open blocks until the user closes the dialog and returns the chosen path, or null when
		// cancelled.
		String ret = dd.open();
		
		// Sleep is switched back off only after open returns.
		setSleepLocker( topShell, false );
		return ret;
	}
	
	/**
	 * mode is passed to FileDialog as its style, SWT.OPEN or SWT.SAVE from the wrappers below; a
	 * null ext leaves the filter unset.
	 */
	public static String fileDialog( String title, String path, String[] ext, Shell shell, int mode ){
		final Shell topShell = getTopShell( shell );
		setSleepLocker( topShell, true ); 
		
		FileDialog fd = new FileDialog( shell, mode );
		if( ext != null )								fd.setFilterExtensions( ext );
		if( StringUtils.isEmpty( title ) == false )		fd.setText( title );
		if( StringUtils.isEmpty( path ) == false )		fd.setFilterPath( path );
		
		String ret = fd.open();
		
		setSleepLocker( topShell, false );
		return ret;
	}	
	
	public static String openFileDialog( String title, String path, String[] ext, Shell shell ){
		return fileDialog( title, path, ext, shell, SWT.OPEN );
	}
	
	public static String openFileDialog( String title, String path, String ext, Shell shell ){
		return openFileDialog( title, path, new String[] { ext }, shell );
	}
	
	public static String saveFileDialog( String title, String path, String[] ext, Shell shell ){
		return fileDialog( title, path, ext, shell, SWT.SAVE );
	}
	
	public static String saveFileDialog( String title, String path, String ext, Shell shell ){
		return saveFileDialog( title, path, new String[] { ext }, shell );
	}
	
	
	public static boolean confirm( String title, String msg ){
		// Button 0 is the localized yes, so the result is true only when that button is chosen;
		// the null parent makes the dialog top-level.
		MessageDialog md = new MessageDialog( null, title, Const.IMG_LOGO, msg, MessageDialog.CONFIRM, new String[] { Language.getInstance().get( "yes" ), Language.getInstance().get( "no" ) }, 0 );
		
		return md.open() == 0;
	}
	
	public static void info( String title, String msg, Shell shell ){
		MessageDialog md = new MessageDialog( shell, title, Const.IMG_LOGO, msg, MessageDialog.INFORMATION, new String[] { Language.getInstance().get( "ok" ) }, 0 );
		md.open();
	}

	public static void error( String title, String msg, Shell shell ){
		MessageDialog md = new MessageDialog( shell, title, Const.IMG_LOGO, msg, MessageDialog.ERROR, new String[] { Language.getInstance().get( "ok" ) }, 0 );
		md.open();
	}
	
	public static void caution( String msg, Shell shell ){
		// Uses the ERROR dialog kind under a localized caution title.
		MessageDialog md = new MessageDialog( shell, Language.getInstance().get( "caution" ), Const.IMG_LOGO, msg, MessageDialog.ERROR, new String[] { Language.getInstance().get( "ok" ) }, 0 );
		md.open();
	}
	
	
	// region Additional Methods....
	
	/**
	 * 문자열에 한글(멀티바이트 문자), UNC 경로 또는 OS별 특수문자가 포함되어있는지 확인
	 */
	public static boolean containKoreanOrRelate( String str ){
		if( str == null ) return false;
		// A leading pair of backslashes marks a UNC path and counts as a match on its own.
		if( str.startsWith( "\\\\" ) ) return true;
		
		// In the platform default charset, any character encoded in more than one byte makes the
		// byte count exceed the char count; one Hangul syllable is 1 char but 3 bytes under UTF-8.
		boolean result = str.length() != str.getBytes().length;
		
		if( result == false ){
			// Reached only when every character is a single byte: on Windows & and % also count,
			// elsewhere ; does.
			if( OSValidator.isWindows() ){
				result = str.contains( "&" ) || str.contains( "%" );
			} else {
				result = str.contains( ";" );
			}
		}
		
		return result;
	}

	
	/**
	 * 실행을 시킬 때 공백등 문제를 방지하기 위하여 쌍따옴표로 감싼 형태로 제공
	 */
	public static String toQuotes( String str ){
		// Null and blank input both give an empty string.
		if( str == null ) return "";
		if( StringUtils.isEmpty( str.trim() ) ) return "";
		
		// 시작과 끝이 쌍따옴표일 경우
		if( str.startsWith( "\"" ) && str.endsWith( "\"" ) ) return str;

		// 쌍따옴표가 필요한 문자열인 경우 처리
		if( str.indexOf( " " ) > -1 ||
			str.indexOf( Const.CMD_SEP ) > -1 ||
			str.indexOf( "|" ) > -1 ||
			str.indexOf( ">" ) > -1 ||
			str.indexOf( "<" ) > -1 ){
			// C:\Program Files\app becomes "C:\Program Files\app" because of the space.
			return "\"" + str + "\"";
		}
		
		return str;
	}
	
	
	public static Point getSubLocation( Point p ){
		// Shifts the point 30 pixels right and 30 down.
		return new Point( p.x + 30, p.y + 30 );
	}
	
	public static Point getCenterLocation( Point parentLocation, Point parentSize, Point checkSize ){
		// Parent at (100,50) sized (800,600) with a (200,100) window gives x=100+400-100=400 and
		// y=50+300-50=300; halves use integer division.
		int x = parentLocation.x + ( parentSize.x / 2 ) - ( checkSize.x / 2 );
		int y = parentLocation.y + ( parentSize.y / 2 ) - ( checkSize.y / 2 );
		
		return new Point( x, y );
	}
	

	public static Color getColor( String rgb ){
		try {
			if( rgb != null ){
				if( rgb.length() != 6 && rgb.length() != 3 ){
				}
			}
			
			// A length other than 6 or 3 leaves all three channels at 0, giving black.
			int r = 0, g = 0, b = 0;
			// Six digits read as RRGGBB, so FF8000 gives 255,128,0.
			if( rgb.length() == 6 ){
				r = Integer.parseInt( rgb.substring( 0, 2 ), 16 );
				g = Integer.parseInt( rgb.substring( 2, 4 ), 16 );
				b = Integer.parseInt( rgb.substring( 4, 6 ), 16 );
			} else if( rgb.length() == 3 ){
				r = Integer.parseInt( rgb.substring( 0, 1 ), 16 );
				g = Integer.parseInt( rgb.substring( 1, 2 ), 16 );
				b = Integer.parseInt( rgb.substring( 2, 3 ), 16 );
			}
		
			return SWTResourceManager.getColor( r, g, b );
		} catch( Exception e ){}

		// Any exception, such as a non-hex digit or a null rgb, lands on this red fallback.
		return Const.COLOR_RED;
	}
	
	
	/**
	 * 주기 설정 텍스트 포맷의 파일에서 사용이 가능한 포맷으로 변환해주는 함수 DD:HH:MM:SS
	 * @param strDuration : 입력 값의 경우 'DD:HH:MM:SS' 로 입력이 되어있음
	 * @return : 'XXh MMm SSs' 으로 변환하여 제공
	 */
	public static String parseInterval( String strDuration ){
		// Null yields N/A; a field count other than four yields ERROR.
		if( strDuration == null ) return "N/A";
		String[] arr = strDuration.split( ":" );
		
		// 정상적이지 못한 포맷
		if( arr.length != 4 ) return "ERROR";
		
		// "XXh MMm SSs" 의 포맷으로 변환
		int d = Integer.parseInt( arr[ 0 ] );
		// A non-numeric field throws NumberFormatException to the caller, as nothing here catches
		// it.
		int h = Integer.parseInt( arr[ 1 ] );
		int m = Integer.parseInt( arr[ 2 ] );
		int s = Integer.parseInt( arr[ 3 ] );
		
		// 이상값이 있을 경우..
		if( d < 0 || h < 0 || m < 0 || s < 0 ) return "ERROR";
		
		// Days fold into hours with no cap, so 01:02:03:04 gives 26h 03m 04s, and hours above 99
		// print with more digits.
		return String.format( "%02d", ( ( d * 24 ) + h ) ) + "h " + String.format( "%02d", m ) + "m " + String.format( "%02d", s ) + "s";
	}


	/**
	 * 웹 브라우저를 오픈하는 기능에 사용할 콘솔 명령어
	 */
	public static String getCommandOpenBrowser(){
		// Each command ends with a space so the caller can append the URL.
		if( OSValidator.isWindows() ){
			return "rundll32.exe url.dll,FileProtocolHandler ";
		} else if( OSValidator.isMac() ){
			return "open ";
		} else {
			return "firefox ";
		}
	}
	
	
	/**
	 * 제품 및 버전 정보 문구 생성
	 */
	public static String getAboutSparrow( boolean isServerAbout ){
		StringBuffer sb = new StringBuffer();
		
		// 버전 정보 로드
		VersionConfigurer.initLoad( PathUtil.getVersionFile() );
		
		// The version file is reloaded on every call before either branch reads it; the server
		// variant uses a fixed English label instead of the localized product name.
		if( isServerAbout == false ) {
			sb.append( Language.getInstance().get( "productName" ) ).append( " : SPARROW V" ).append( VersionConfigurer.getSparrowVersion() ).append( "        " );
			sb.append( "WHISTLE MANAGER V" ).append( VersionConfigurer.getSparrowWhistleManagerVersion() ).append( Const.LINE_SEP );
		} else {
			sb.append( "Product Name : SPARROW V" ).append( VersionConfigurer.getSparrowVersion() ).append( "        " );
			sb.append( "SERVER MANAGER V" ).append( VersionConfigurer.getSparrowServerManagerVersion() ).append( Const.LINE_SEP );
		}
		
		sb.append( Const.LINE_SEP ).append( Const.ABOUT_SPARROW );
		
		return sb.toString();
	}
	
	
	// Set Text Limit
	public static void setTextLimit( Composite comp ){
		// Null or disposed composites are skipped; nested Composites are recursed into without
		// checking their own data, and only Text leaves are capped.
		if( comp == null || comp.isDisposed() ) return;
		
		Control[] childen = comp.getChildren();
		if( childen != null ){
			for( Control child : childen ){
				if( child.isDisposed() == false ){
					if( child instanceof Composite ){
						setTextLimit( ( Composite ) child );
					} else {
						// A Text whose data equals NOLIMIT keeps its existing limit.
						if( NOLIMIT.equals( child.getData() ) == false ){
							if( child instanceof Text ){
								( ( Text ) child ).setTextLimit( TEXT_LIMIT );
							}
						}
					}
				}
			}
		}
	}

	
	// Child Object apply background
	public static void setBackgroundChildren( Composite comp, Color c ){
		if( comp == null ) return;
		if( comp.getChildren() == null ) return;
		
		comp.setBackground( c );
		
		Control[] children = comp.getChildren();
		
		for( Control child : children ){
			if( child instanceof Composite ){
				setBackgroundChildren( ( Composite ) child, c );
			}
			
			// A Composite child gets the colour inside the recursive call and again here, with the
			// same result.
			child.setBackground( c );
		}
	}
	
	public static void setEnableControl( boolean isEnable, Control... controls ){
		for( Control wgt : controls ){
			// The runner is never started as a thread; syncExec runs it on the control's UI thread
			// and blocks until it finishes, so this can be called from another thread.
			WidgetEnablerThread runner = new WidgetEnablerThread( wgt );
			runner.setRunnable( isEnable );
			wgt.getDisplay().syncExec( runner );
		}
	}
	
	/**
	 * Returns null for a null composite; otherwise every Text in the tree is recorded and then
	 * cleared.
	 */
	public static Map<Integer, String> backupTextData( Composite comp ){
		if( comp == null ) return null;
		
		Map<Integer, String> map = new HashMap<>();
		List<Text> listText = new ArrayList<>();
		
		addChildText( listText, comp );
		
		for( Text text : listText ){
			// Keys are hashCode values, so restoring matches only the same widget instances.
			map.put( text.hashCode(), text.getText() );
			text.setText( "" );
		}
		
		return map;
	}
	
	public static void applyTextData( Composite comp, Map<Integer, String> map ){
		if( comp == null || map == null ) return;
		
		List<Text> listText = new ArrayList<Text>();
		
		addChildText( listText, comp );
		
		String value = null;
		for( Text text : listText ){
			value = map.get( text.hashCode() );
			// Fields with no entry in the map keep their current text.
			if( value != null ) text.setText( value );
		}
	}

	/**
	 * Depth-first; a Text is collected and not descended into, and any other non-Composite control
	 * is ignored.
	 */
	public static void addChildText( List<Text> list, Control control ){
		if( control instanceof Text ){
			list.add( ( Text ) control );
		} else if( control instanceof Composite ){
			Control[] controls = ( ( Composite ) control ).getChildren();
			
			for( Control tmpControl : controls ){
				addChildText( list, tmpControl );
			}
		}
	}
	
	private static void setSleepLocker( Shell shell, boolean sleep ){
		// Does nothing when no ManagerLocker is stored under MANAGER_LOCKER on the top shell.
		if( shell == null || shell.isDisposed() ) return;
		
		Object obj = getTopShell( shell ).getData( "MANAGER_LOCKER" );
		if( obj != null && obj instanceof ManagerLocker ){
			( ( ManagerLocker ) obj ).setSleep( sleep );
		}
	}
	
	/**
	 * Follows getParent upward to the shell that has no parent; null in gives null out.
	 */
	private static Shell getTopShell( Shell shell ){
		if( shell == null ) return null;
		
		Shell top = shell;
		while( top.getParent() != null ){
			if( top.getParent() instanceof Shell ){
				top = ( Shell ) top.getParent();
			}
		}
		
		return top;
	}
}
