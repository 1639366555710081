/*
 * Builds a one-page portrait match sheet for a three-set individual game as a JavaFX GridPane of
 * fixed-size cells, and returns it inside a single PrintPage. Header rows show the event, date,
 * discipline, club, match id and both players. A summary block gives each set's points and turn
 * count plus the set totals. Below it, three side-by-side tables list every turn's points and
 * running total per set, and signature boxes close the page. Text cells come from the small
 * builders at the bottom. Frames and separator lines are empty StackPanes with CSS borders,
 * spanned over several cells. A running row index r walks down the grid, so every placement
 * depends on the increments made before it.
 */
package be.calvetra.scorebord.print;

import be.calvetra.scorebord.domain.BiljartEnum;
import be.calvetra.scorebord.domain.DisciplineEnum;
import be.calvetra.scorebord.domain.Match;
import be.calvetra.scorebord.domain.MatchModel;
import be.calvetra.scorebord.domain.Settings;
import be.calvetra.scorebord.domain.StateUtil;
import be.calvetra.scorebord.domain.Txt;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.print.PageOrientation;
import javafx.scene.Node;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

public class WedstrijdbladSets implements IPrintableDocument {

    /**
     * Read once in the constructor; supplies the club name in the header and the copy count.
     */
    private Settings settings;

    public WedstrijdbladSets( ) {
        settings = StateUtil.getSettings( );
    }

    /**
     * Lays the whole sheet out in one pass from top to bottom. The discipline and job name come
     * from the first match of aModel, so an empty match list makes get(0) throw. All other player
     * data comes from aMatch.
     */
    @Override
    public List<PrintPage> buildContent( MatchModel aModel, Match aMatch ) {

        GridPane root = new GridPane( );
        root.setSnapToPixel( true );
        ColumnConstraints cc1 = new ColumnConstraints( );
        cc1.setMaxWidth( 27 );
        cc1.setMinWidth( 27 );
        cc1.setHalignment( HPos.LEFT );

        // 17 columns of 27 px each. Each player half uses 8 columns (0-7 and 9-16), with column 8
        // as a gap. The turn tables use 5 columns per set starting at 0, 6 and 12, with gaps at 5
        // and 11.
        for ( int i = 0 ; i < 17 ; i++ ) {
            root.getColumnConstraints( ).add( cc1 );
        }

        RowConstraints rc2 = new RowConstraints( );
        rc2.setMaxHeight( 18 );
        rc2.setMinHeight( 18 );
        rc2.setValignment( VPos.CENTER );

        RowConstraints rc3 = new RowConstraints( );
        rc3.setMaxHeight( 11 );
        rc3.setMinHeight( 11 );
        rc3.setValignment( VPos.CENTER );

        // 18 px rows carry header text and 11 px rows are spacers or table lines. Rows 0-2 are the
        // header, row 3 is a spacer and rows 4-6 are the player boxes.
        root.getRowConstraints( ).addAll( rc2,
                                          rc2,
                                          rc2,
                                          rc3,
                                          rc2,
                                          rc2,
                                          rc2 );

        // Rows 7-51 are all 11 px high. They hold the set summary and the three turn tables, whose
        // 35 numbered rows are rows 16-50.
        for ( int i = 0 ; i < 45 ; i++ ) {
            root.getRowConstraints( ).add( rc3 );
        }

        // Rows 52-55 hold the signature boxes and row 56 is a spacer. The footer placed at row 57
        // has no constraint here, so it gets default sizing.
        root.getRowConstraints( ).addAll( rc2,
                                          rc2,
                                          rc2,
                                          rc2,
                                          rc3 );

        int r = 0;
        root.add( PrintUtil.buildText( "K.B.B.B. BEKER VAN BELGIE" , FontWeight.BOLD , 12 ) , 0 , r , 12 , 1 );
        root.add( PrintUtil.buildText( Txt.get( "Datum" ) + ": " + aModel.getDatum( ) , FontWeight.BOLD , 11 ) , 13 , r , 5 , 1 );
        r++;
        root.add( PrintUtil.buildText( DisciplineEnum.descriptionFor( aModel.getMatches( ).get( 0 ).getDiscipline( ) ) + " individueel (sets), " + BiljartEnum.descriptionFor( StateUtil.getSettings( ).getBiljart( ) ) , FontWeight.BOLD , 11 ) , 4 , r,
            10 , 1 );
        r++;
        root.add( PrintUtil.buildText( Txt.get( "Club" ) + ": " + settings.getClub( ) , FontWeight.BOLD , 11 ) , 0 , r , 6 , 1 );
        String theTitel = "Wedstrijd";
        // A null or blank id leaves the title as the bare word, without a colon.
        if ( aModel.getMatchId( ) != null && aModel.getMatchId( ).trim( ).length( ) > 0 ) {
            theTitel += " :  " + aModel.getMatchId( );
        }
        root.add( PrintUtil.buildText( theTitel , FontWeight.BOLD , 11 ) , 13 , r , 5 , 1 );
        // Skips spacer row 3, so the player names land on row 4.
        r += 2;
        root.add( PrintUtil.buildText( "  A : " + aMatch.getNaam1( ) , FontWeight.BOLD , 14 ) , 0 , r , 8 , 1 );
        root.add( PrintUtil.buildText( "  B : " + aMatch.getNaam2( ) , FontWeight.BOLD , 14 ) , 9 , r , 8 , 1 );

        StackPane s = new StackPane( );
        // CSS border widths run top, right, bottom, left. The negative insets push the frame 2 px
        // above and 5 px below the three spanned rows (4-6), so it encloses the larger 14-pt name.
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -2 0 -5 0;" );
        root.add( s , 0 , r , 8 , 3 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1; -fx-border-insets: -2 0 -5 0;" );
        root.add( s , 9 , r , 8 , 3 );

        r++;
        root.add( PrintUtil.buildText( "   " + aMatch.getPloeg1( ) , FontWeight.NORMAL , 12 ) , 0 , r , 8 , 1 );
        root.add( PrintUtil.buildText( "   " + aMatch.getPloeg2( ) , FontWeight.NORMAL , 12 ) , 9 , r , 8 , 1 );

        r++;
        root.add( PrintUtil.buildText( "   Licentie: " + aMatch.getLicentie1( ) , FontWeight.NORMAL , 12 ) , 0 , r , 4 , 1 );
        root.add( PrintUtil.buildText( "Te spelen: " , FontWeight.NORMAL , 12 ) , 4 , r , 3 , 1 );

        // The target number sits alone in the last column of each half: column 7 for A and column
        // 16 for B.
        root.add( PrintUtil.buildText( "" + aMatch.getTeSpelen1( ) , FontWeight.BOLD , 14 ) , 7 , r , 1 , 1 );

        root.add( PrintUtil.buildText( "   Licentie: " + aMatch.getLicentie2( ) , FontWeight.NORMAL , 12 ) , 9 , r , 4 , 1 );
        root.add( PrintUtil.buildText( "Te spelen: " , FontWeight.NORMAL , 12 ) , 13 , r , 3 , 1 );

        root.add( PrintUtil.buildText( "" + aMatch.getTeSpelen2( ) , FontWeight.BOLD , 14 ) , 16 , r , 1 , 1 );

        // r becomes 8, the summary header; row 7 stays empty as a spacer.
        r += 2;

        // "0 1 1 0" draws only the right and bottom lines, so neighbouring cells share a single
        // line instead of doubling it.
        root.add( buildBorderedCell( "" , "0 1 1 0" ) , 0 , r , 1 , 1 );
        root.add( buildBorderedCell( "Punten" , "0 1 1 0" ) , 1 , r , 2 , 1 );
        root.add( buildBorderedCell( "Beurten" , "0 1 1 0" ) , 3 , r , 2 , 1 );
        root.add( buildBorderedCell( "" , "0 0 1 0" ) , 5 , r , 1 , 1 );
        root.add( buildBorderedCell( "SETS" , "0 1 1 0" ) , 6 , r , 2 , 1 );

        root.add( buildBorderedCell( "" , "0 1 1 0" ) , 9 , r , 1 , 1 );
        root.add( buildBorderedCell( "Punten" , "0 1 1 0" ) , 10 , r , 2 , 1 );
        root.add( buildBorderedCell( "Beurten" , "0 1 1 0" ) , 12 , r , 2 , 1 );
        root.add( buildBorderedCell( "" , "0 0 1 0" ) , 14 , r , 1 , 1 );
        root.add( buildBorderedCell( "SETS" , "0 1 1 0" ) , 15 , r , 2 , 1 );

        // These overlays frame the summary over four rows (the header plus one row per set). They
        // also draw a rule under the header and a left line before each SETS column.
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );
        root.add( s , 0 , r , 8 , 4 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );
        root.add( s , 9 , r , 8 , 4 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 0 1;" );
        root.add( s , 6 , r , 2 , 4 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 1 0;" );
        root.add( s , 0 , r , 8 , 1 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 1 0;" );
        root.add( s , 9 , r , 8 , 1 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 0 1;" );
        root.add( s , 15 , r , 2 , 4 );

        r++;
        // Rows 9, 10 and 11 hold sets 1, 2 and 3. The big set count for each player spans all
        // three rows.
        toonTotalen( root , aMatch , 0 , r );
        root.add( buildBigCell( "sets1" , "" + aMatch.getSets1( ) ) , 6 , r , 2 , 3 );
        root.add( buildBigCell( "sets2" , "" + aMatch.getSets2( ) ) , 15 , r , 2 , 3 );
        r++;

        toonTotalen( root , aMatch , 1 , r );
        r++;
        toonTotalen( root , aMatch , 2 , r );

        // r becomes 13, leaving row 12 as a spacer.
        r += 2;
        root.add( buildBorderedCell( "Set 1" , "0 1 0 0" ) , 1 , r , 4 , 1 );
        root.add( buildBorderedCell( "Set 2" , "0 1 0 0" ) , 7 , r , 4 , 1 );
        root.add( buildBorderedCell( "Set 3" , "0 1 0 0" ) , 13 , r , 4 , 1 );

        // For each set table, these panes draw a 5-column by 38-row frame (rows 13-50) and a rule
        // under the set title. They add a right line on the number column for the two heading
        // rows, and dashed lines from row 16 between each player's points and total.
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 0 , r , 1 , 2 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );
        root.add( s , 0 , r , 5 , 38 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 1 0;" );
        root.add( s , 1 , r , 4 , 1 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 1 , r + 3 , 1 , 35 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 3 , r + 3 , 1 , 35 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 6 , r , 1 , 2 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );
        root.add( s , 6 , r , 5 , 38 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 1 0;" );
        root.add( s , 7 , r , 4 , 1 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 7 , r + 3 , 1 , 35 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 9 , r + 3 , 1 , 35 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 12 , r , 1 , 2 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );
        root.add( s , 12 , r , 5 , 38 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 0 1 0;" );
        root.add( s , 13 , r , 4 , 1 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 13 , r + 3 , 1 , 35 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0; -fx-border-style: dashed;" );
        root.add( s , 15 , r + 3 , 1 , 35 );

        r++;
        // Row 14 tells which player each column pair belongs to. Unswapped, the three sets read
        // A|B, B|A, A|B; swapped, they read B|A, A|B, B|A. This matches how the turn lists are
        // chosen further down.
        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "B" : "A" , "0 1 1 0" ) , 1 , r , 2 , 1 );
        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "A" : "B" , "0 1 1 0" ) , 3 , r , 2 , 1 );

        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "A" : "B" , "0 1 1 0" ) , 7 , r , 2 , 1 );
        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "B" : "A" , "0 1 1 0" ) , 9 , r , 2 , 1 );

        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "B" : "A" , "0 1 1 0" ) , 13 , r , 2 , 1 );
        root.add( buildBorderedCell( aMatch.isOmgewisseld( ) ? "A" : "B" , "0 1 1 0" ) , 15 , r , 2 , 1 );

        // Solid line between the two players' column pairs in each table, over rows 14-50.
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 2 , r , 1 , 37 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 8 , r , 1 , 37 );
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 0 1 0 0;" );
        root.add( s , 14 , r , 1 , 37 );

        r++;
        // Set k uses columns 6k to 6k+4. Brt heads the turn-number column, then come points and
        // running total for the left player, then the same for the right player.
        for ( int i = 0 ; i < 3 ; i++ ) {
            root.add( buildBorderedCell( "Brt" , "0 1 1 0" ) , i * 6 , r , 1 , 1 );
            root.add( buildBorderedCell( "Ptn" , "0 1 1 0" ) , i * 6 + 1 , r , 1 , 1 );
            root.add( buildBorderedCell( "Tot" , "0 1 1 0" ) , i * 6 + 2 , r , 1 , 1 );
            root.add( buildBorderedCell( "Ptn" , "0 1 1 0" ) , i * 6 + 3 , r , 1 , 1 );
            root.add( buildBorderedCell( "Tot" , "0 1 1 0" ) , i * 6 + 4 , r , 1 , 1 );

        }

        r++;
        // Rows 16-50 are numbered 1-35 in the first column of each table.
        for ( int i = 0 ; i < 35 ; i++ ) {
            root.add( buildBorderedCell( "" + (i + 1) , "0 1 0 0" ) , 0 , r + i , 1 , 1 );
            root.add( buildBorderedCell( "" + (i + 1) , "0 1 0 0" ) , 6 , r + i , 1 , 1 );
            root.add( buildBorderedCell( "" + (i + 1) , "0 1 0 0" ) , 12 , r + i , 1 , 1 );
        }

        // These only hold the points of the turn being drawn; nothing reads them after the loop.
        int score1 = 0;
        int score2 = 0;
        for ( int theSetIndex = 0 ; theSetIndex < 3 ; theSetIndex++ ) {
            List<Integer> theBeurten1 = null;
            List<Integer> theBeurten2 = null;

            // Applies the same side choice as the row-14 labels. Set index 1 reverses the sides
            // relative to sets 1 and 3, and isOmgewisseld reverses all three sets.
            if ( aMatch.isOmgewisseld( ) ) {
                if ( theSetIndex == 1 ) {
                    theBeurten1 = aMatch.getBeurten1( theSetIndex );
                    theBeurten2 = aMatch.getBeurten2( theSetIndex );
                } else {
                    theBeurten1 = aMatch.getBeurten2( theSetIndex );
                    theBeurten2 = aMatch.getBeurten1( theSetIndex );
                }
            } else {
                if ( theSetIndex == 1 ) {
                    theBeurten1 = aMatch.getBeurten2( theSetIndex );
                    theBeurten2 = aMatch.getBeurten1( theSetIndex );
                } else {
                    theBeurten1 = aMatch.getBeurten1( theSetIndex );
                    theBeurten2 = aMatch.getBeurten2( theSetIndex );
                }
            }

            int tot1 = 0;
            int tot2 = 0;
            // Looping to the longer list lets one player have one more turn than the other. The
            // shorter side simply stops drawing.
            int theMax = Math.max( theBeurten1.size( ) , theBeurten2.size( ) );

            for ( int i = 0 ; i < theMax ; i++ ) {

                if ( i < theBeurten1.size( ) ) {
                    score1 = theBeurten1.get( i );
                    String s1 = (score1 == 0 ? "-" : "" + score1);
                    // Zero points print as "-". Example: turns 3, 0, 5 give points 3, -, 5 and
                    // totals 3, 3, 8. The row is r plus i % 35, which keeps it inside the 35
                    // numbered rows, so a 36th turn would land on the row of turn 1.
                    root.add( buildPlainCell( s1 ) , 1 + theSetIndex * 6 , r + i % 35 , 1 , 1 );
                    tot1 += score1;
                    root.add( buildPlainCell( "" + tot1 ) , 2 + theSetIndex * 6 , r + i % 35 , 1 , 1 );
                }
                if ( i < theBeurten2.size( ) ) {
                    score2 = theBeurten2.get( i );
                    String s2 = (score2 == 0 ? "-" : "" + score2);
                    root.add( buildPlainCell( s2 ) , 3 + theSetIndex * 6 , r + i % 35 , 1 , 1 );
                    tot2 += score2;
                    root.add( buildPlainCell( "" + tot2 ) , 4 + theSetIndex * 6 , r + i % 35 , 1 , 1 );
                }
            }
        }

        // r becomes 16 + 36 = 52, the first of the four signature rows.
        r += 36;
        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 1;" );

        // The three boxes are 6, 5 and 6 columns wide and together cover all 17 columns. The
        // middle and right boxes leave out their left border, so neighbouring boxes share one
        // line.
        Text t = PrintUtil.buildText( " " + aMatch.getNaam1( ) , FontWeight.BOLD , 12 );
        s.getChildren( ).add( t );
        StackPane.setAlignment( t , Pos.TOP_LEFT );
        root.add( s , 0 , r , 6 , 4 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 0;" );

        t = PrintUtil.buildText( "Scheidsrechter(s)" , FontWeight.BOLD , 12 );
        s.getChildren( ).add( t );
        StackPane.setAlignment( t , Pos.TOP_CENTER );
        root.add( s , 6 , r , 5 , 4 );

        s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: 1 1 1 0;" );

        t = PrintUtil.buildText( aMatch.getNaam2( ) + " " , FontWeight.BOLD , 12 );
        s.getChildren( ).add( t );
        StackPane.setAlignment( t , Pos.TOP_RIGHT );
        root.add( s , 11 , r , 6 , 4 );

        r += 5;
        // r becomes 57, just below the signature boxes.
        root.add( PrintUtil.getCalvetraText( ) , 5 , r , 10 , 1 );

        PrintPage thePage = new PrintPage( );
        thePage.setNode( root );
        thePage.setJobName( getJobName( aModel , aMatch ) );
        // The sheet is always exactly one page.
        return Arrays.asList( thePage );
    }

    /**
     * Joins the document id, the first match's discipline and both player names, separated by
     * underscores and a hyphen.
     */
    private String getJobName( MatchModel aModel , Match aMatch ) {
        return "Wedstrijdblad_" + PrintUtil.buildDocId( aModel ) + "_" + aModel.getMatches( ).get( 0 ).getDiscipline( ) + "_" + aMatch.getNaam1( ) + "-" + aMatch.getNaam2( );
    }

    @Override
    public PageOrientation getOrientation( ) {
        return PageOrientation.PORTRAIT;
    }

    @Override
    public int getNumCopies( ) {
        // Taken from the settings captured in the constructor.
        return settings.getAantalAfdrukken( );
    }

    /**
     * Writes one summary row for a set. Player A always goes in columns 0-4 and player B in
     * columns 9-13, whatever isOmgewisseld says. The turn count is the size of each player's turn
     * list for that set.
     */
    private void toonTotalen( GridPane aRoot , Match aMatch , int aSetIndex , int aRow ) {
        int s1 = aMatch.getScore1( aSetIndex );
        int s2 = aMatch.getScore2( aSetIndex );
        int b1 = aMatch.getBeurten1( aSetIndex ).size( );
        int b2 = aMatch.getBeurten2( aSetIndex ).size( );
        aRoot.add( buildBorderedCell( "Set" + (aSetIndex + 1) , "0 1 0 0" ) , 0 , aRow , 1 , 1 );
        aRoot.add( buildPlainCell( "" + s1 ) , 1 , aRow , 2 , 1 );
        aRoot.add( buildPlainCell( "" + b1 ) , 3 , aRow , 2 , 1 );

        aRoot.add( buildBorderedCell( "Set" + (aSetIndex + 1) , "0 1 0 0" ) , 9 , aRow , 1 , 1 );
        aRoot.add( buildPlainCell( "" + s2 ) , 10 , aRow , 2 , 1 );
        aRoot.add( buildPlainCell( "" + b2 ) , 12 , aRow , 2 , 1 );

    }

    /**
     * The border string follows the CSS top, right, bottom, left order. The label is bold 8-pt
     * text.
     */
    private StackPane buildBorderedCell( String aText , String aBorderDescription ) {
        StackPane s = new StackPane( );
        s.setStyle( "-fx-border-color: black; -fx-border-width: " + aBorderDescription + ";" );
        s.getChildren( ).add( PrintUtil.buildText( aText , FontWeight.BOLD , 8 ) );
        return s;
    }

    /**
     * No border. The pane fills its whole span, so the text is centred across merged columns.
     */
    private Node buildPlainCell( String aText ) {
        StackPane s = new StackPane( );
        s.getChildren( ).add( PrintUtil.buildText( aText , FontWeight.NORMAL , 8 ) );
        GridPane.setFillHeight( s , true );
        GridPane.setFillWidth( s , true );
        return s;
    }

    /**
     * 30-pt bold text. It carries the given id so it can be found by id in the scene graph.
     */
    private Node buildBigCell( String anId , String aText ) {
        StackPane s = new StackPane( );
        Text t = PrintUtil.buildText( aText , FontWeight.BOLD , 30 );
        t.setId( anId );
        s.getChildren( ).add( t );
        GridPane.setFillHeight( s , true );
        GridPane.setFillWidth( s , true );
        return s;
    }
}
