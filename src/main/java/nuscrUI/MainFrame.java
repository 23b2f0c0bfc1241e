package nuscrUI;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import data.Diagram;
import data.DiagramEditor;
import data.DiagramViewer;
import data.Env;
import data.NuSpec;
import data.SDT;
import data.SDTableData;

/**
 * The main window: a tab for each open diagram or SDT, and menus that run the jobs of the viewer
 * in the selected tab.
 */
public class MainFrame extends JFrame
{
	protected JTabbedPane tabs = new JTabbedPane( );

	protected Env env;

	/** The project file that env was opened from, and that Save writes. */
	protected File file;

	public MainFrame( )
	{
		super( "NuSCR" );
		// Closing the window ends the program; nothing is saved first.
		setDefaultCloseOperation( EXIT_ON_CLOSE );
		setJMenuBar( createMenuBar( ) );
		add( tabs );
		setSize( 1000 , 700 );
	}

	/** Opens the project file named by the first argument. */
	public static void main( final String[] args )
	{
		// The window is built, and the file is opened, on the Swing event thread.
		SwingUtilities.invokeLater( new Runnable( )
		{
			public void run( )
			{
				MainFrame frame = new MainFrame( );
				frame.setVisible( true );
				// With no argument, the window starts empty and Save does nothing until a file is
				// opened.
				if ( args.length > 0 ) frame.open( new File( args[ 0 ] ) );
			}
		} );
	}

	/** Reads a project file and shows its top diagram in place of the open tabs. */
	public void open( File file )
	{
		try
		{
			// env is replaced only when reading succeeds; on failure, the open tabs, file and
			// title stay as they were.
			env = Env.read( file );
		}
		catch ( IOException exc )
		{
			JOptionPane.showMessageDialog( this , "Cannot open " + file + ":\n" + exc.getMessage( ) );
			return;
		}
		this.file = file;
		// Old tabs are dropped before the new top diagram is shown, so selectTab cannot land on a
		// stale tab of the same name.
		tabs.removeAll( );
		setTitle( "NuSCR - " + file.getName( ) );
		makeEditorPanel( env.getSystem( ) , env );
	}

	/** Writes the project, with the layout of each opened diagram, to the file it was opened from. */
	public void save( )
	{
		// Nothing is open yet, so there is no file to write.
		if ( env == null ) return;
		try
		{
			// Always writes back to the file that was opened; no chooser is offered.
			env.write( file );
		}
		catch ( IOException exc )
		{
			JOptionPane.showMessageDialog( this , "Cannot save " + file + ":\n" + exc.getMessage( ) );
		}
	}

	/** The viewer in the selected tab, or null. */
	public DiagramViewer getViewer( )
	{
		// SDT tabs hold a plain panel, so menu jobs do nothing while one is selected.
		return tabs.getSelectedComponent( ) instanceof DiagramViewer ? (DiagramViewer) tabs.getSelectedComponent( ) : null;
	}

	private JMenuBar createMenuBar( )
	{
		JMenuBar bar = new JMenuBar( );
		// This local shadows the field file inside this method; open and save still use the field.
		JMenu file = new JMenu( "File" );
		JMenuItem open = new JMenuItem( "Open..." );
		open.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent ev )
			{
				// The chooser starts in the working directory.
				JFileChooser chooser = new JFileChooser( "." );
				if ( chooser.showOpenDialog( MainFrame.this ) == JFileChooser.APPROVE_OPTION ) open( chooser.getSelectedFile( ) );
			}
		} );
		file.add( open );
		JMenuItem save = new JMenuItem( "Save" );
		save.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent ev )
			{
				save( );
			}
		} );
		file.add( save );
		bar.add( file );

		JMenu edit = new JMenu( "Edit" );
		edit.add( item( "Edit Mode" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.setEditMode( );
			}
		} ) );
		edit.add( item( "Selection Mode" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.setSelectionMode( );
			}
		} ) );
		edit.add( item( "Create Edge Mode" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.setCreateEdgeMode( );
			}
		} ) );
		edit.addSeparator( );
		edit.add( item( "Delete" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.deleteSelection( );
			}
		} ) );
		edit.add( item( "Cut" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.cut( );
			}
		} ) );
		edit.add( item( "Copy" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.copy( );
			}
		} ) );
		edit.add( item( "Paste" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.paste( );
			}
		} ) );
		edit.add( item( "Select All" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.selectAll( );
			}
		} ) );
		edit.add( item( "Find..." , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.onFind( );
			}
		} ) );
		bar.add( edit );

		JMenu view = new JMenu( "View" );
		view.add( item( "Zoom In" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.zoomIn( );
			}
		} ) );
		view.add( item( "Zoom Out" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.zoomOut( );
			}
		} ) );
		view.add( item( "Zoom Selected" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.selected( );
			}
		} ) );
		view.add( item( "Fit to Window" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.fitToSize( );
			}
		} ) );
		view.add( item( "Auto Align" , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.autoAlignWithConfirm( );
			}
		} ) );
		bar.add( view );

		JMenu analysis = new JMenu( "Analysis" );
		analysis.add( item( "Fault Tree Analysis..." , new ViewerJob( )
		{
			public void run( DiagramViewer v )
			{
				v.faultTreeAnalyze( MainFrame.this );
			}
		} ) );
		bar.add( analysis );
		return bar;
	}

	/** A menu item that runs the job on the viewer of the selected tab, if there is one. */
	private JMenuItem item( String text , final ViewerJob job )
	{
		JMenuItem item = new JMenuItem( text );
		item.addActionListener( new ActionListener( )
		{
			public void actionPerformed( ActionEvent ev )
			{
				DiagramViewer viewer = getViewer( );
				// With no viewer in the selected tab, the item does nothing.
				if ( viewer != null ) job.run( viewer );
			}
		} );
		return item;
	}

	/** A job that a menu item runs on a viewer. */
	interface ViewerJob
	{
		void run( DiagramViewer viewer );
	}

	/** Selects the tab with this title; false if there is none. */
	private boolean selectTab( String title )
	{
		// Tabs are told apart by title, which is the spec name; two specs with one name share one
		// tab.
		int idx = getTitleIndex( title );
		if ( idx != -1 ) tabs.setSelectedIndex( idx );
		return idx != -1;
	}

	/** Shows a diagram spec in a tab with a viewer (the tab that already shows it, if any). */
	public void makeEditorPanel( NuSpec spec , Env env )
	{
		// Reopening a spec brings its existing tab forward rather than adding a second editor.
		if ( selectTab( spec.getName( ) ) ) return;
		tabs.addTab( spec.getName( ) , new DiagramEditor( (Diagram) spec , env , this ) );
		// The new tab is added last, so it is selected by that index.
		tabs.setSelectedIndex( tabs.getTabCount( ) - 1 );
	}

	/** Shows the condition and action tables of an SDT in a tab. */
	public void makeSDTEditorPanel( SDT sdt )
	{
		if ( selectTab( sdt.getName( ) ) ) return;
		// Two rows of equal height, conditions above and actions below.
		JPanel panel = new JPanel( new GridLayout( 2 , 1 ) );
		panel.add( table( "Conditions" , sdt.getConData( ) ) );
		panel.add( table( "Actions" , sdt.getActData( ) ) );
		tabs.addTab( sdt.getName( ) , panel );
		tabs.setSelectedIndex( tabs.getTabCount( ) - 1 );
	}

	private JScrollPane table( String title , final SDTableData data )
	{
		// Reads straight from the SDTableData; AbstractTableModel leaves every cell uneditable by
		// default.
		JTable table = new JTable( new AbstractTableModel( )
		{
			public int getRowCount( )
			{
				return data.getRowCount( );
			}

			public int getColumnCount( )
			{
				return data.getColCount( );
			}

			public Object getValueAt( int row , int col )
			{
				return data.getValueAt( row , col );
			}
		} );
		JScrollPane pane = new JScrollPane( table );
		pane.setBorder( BorderFactory.createTitledBorder( title ) );
		return pane;
	}

	/** The index of the tab with this title, or -1. */
	public int getTitleIndex( String title )
	{
		// indexOfTab returns -1 when no tab matches, and otherwise the first match.
		return tabs.indexOfTab( title );
	}

	public void setTitleAt( int index , String title )
	{
		tabs.setTitleAt( index , title );
	}
}
