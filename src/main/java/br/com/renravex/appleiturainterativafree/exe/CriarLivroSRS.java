/*
 * Seeds one illustrated book into storage through the DAO singletons. criarLivro decodes drawable
 * resources into bitmaps, re-encodes each as PNG bytes, and inserts one Capa with a cover image
 * followed by sixteen Pagina records in reading sequence. The id returned when the cover is
 * created is kept in idCapa and given to every page, so the cover insert has to come first. Each
 * page carries a title, body text, a fifth string, zero to two image byte arrays and a layout tag
 * string such as textoTitulo, lateral, topo, topoTitulo, lateralTitulo or meio.
 */
package br.com.renravex.appleiturainterativafree.exe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import br.com.renravex.appleiturainterativafree.R;
import br.com.renravex.appleiturainterativafree.model.Capa;
import br.com.renravex.appleiturainterativafree.model.CapaDAO;
import br.com.renravex.appleiturainterativafree.model.Pagina;
import br.com.renravex.appleiturainterativafree.model.PaginaDAO;

import java.io.ByteArrayOutputStream;

public class CriarLivroSRS
{
	/**
	 * Supplies the Resources used to decode every drawable, and is the argument passed to
	 * CapaDAO.getInstance and PaginaDAO.getInstance.
	 */
	private Context context;
	/**
	 * Holds the value returned by CapaDAO.create; it is set only inside criarLivro and then passed
	 * as the second Pagina argument for all sixteen pages, linking them to the cover.
	 */
	private int idCapa;
	
	/**
	 * Only keeps the Context; nothing is read or written until criarLivro is called.
	 */
	public CriarLivroSRS(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Runs the whole seeding in one pass: the cover first, then pagina through pagina15 built and
	 * inserted one after another. Image bytes come from the same three steps each time:
	 * decodeResource, compress to PNG into a new ByteArrayOutputStream, then toByteArray.
	 */
	public void criarLivro()
	{
		// decodeResource returns null when a resource cannot be decoded, so each drawable named
		// here must be a decodable bitmap or the following compress call throws a
		// NullPointerException.
		Bitmap imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_capasrs);

		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		// PNG is lossless, so the stored bytes reproduce the bitmap as decoded, including any
		// density scaling decodeResource applied to the drawable.
		imagem.compress(Bitmap.CompressFormat.PNG, 0 /* Ignored for PNGs */, blob);
		byte[] bitmapdata = blob.toByteArray();
		
		// The id that pages refer to comes from the create call below, not from this leading 0.
		Capa capa = new Capa(0, "Santa Rita do Sapucaí - O Vale da Eletrônica",bitmapdata,"TMA");
		
		CapaDAO capaDAO = CapaDAO.getInstance(context);
		// Must run before any page is built, because every Pagina constructor below reads idCapa.
		idCapa = capaDAO.create(capa);
		
		// Text-only page: both image arguments are null and the layout tag is textoTitulo, the
		// combination every title-plus-text page without pictures uses here.
		Pagina pagina = new Pagina(0, idCapa, "O Começo", "Santa Rita do Sapucaí foi fundada por uma família de portugueses, Senhor Manoel da Fonseca, sua esposa Dona Genoveva Maria Martins, o filho Antônio e sua filha menor Maria Rita, que se instalaram às margens do Ribeirão do Mosquito. \n"+
                "Em suas viagens a família sempre era acompanhada por uma imagem de sua santa de devoção, chamada Santa Rita de Cássia. Sabendo de algumas terras às margens do rio Sapucaí, a família vendeu seus bens e partiu com os escravos para tomar posse das terras. \n"+
                "Para cumprir uma promessa, pedindo um milagre para salvar o chefe da família, doaram a santa 8 alqueires de terra onde foi construída uma capela. Vinte e dois de maio de 1825 foi celebrada a primeira missa pelo padre Mariano Accionlli, criando assim a freguesia de Santa Rita do Sapucaí. ", "", null, null, "textoTitulo");
	
		// One PaginaDAO instance is fetched here and reused for all sixteen inserts.
		PaginaDAO paginaDAO = PaginaDAO.getInstance(context);
		paginaDAO.create(pagina);
		
		
		  // From here imagem and blob are reused; blob gets a new stream each time, because
		  // writing into the old one would append, and toByteArray would then return both images'
		  // bytes together.
		  imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_matrizigreja);

		 blob = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0 /*ignoredforPNGs*/, blob);
		byte[] bitmapdata1 = blob.toByteArray();
		
		// The second picture goes in the seventh Pagina argument; pages with only one picture pass
		// null there.
		Bitmap imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_pracaantiga);

		ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob2);
		byte[] bitmapdata2 = blob2.toByteArray();
		
		// Empty title with two images and the lateral tag; the two-image pages that do have a
		// title use lateralTitulo instead.
		Pagina pagina1 = new Pagina(0, idCapa, "", "24 de maio de 1892 Santa Rita do Sapucaí foi elevada à cidade. \n\n"+
	              "No início da década de 2010 a população da cidade era de aproximadamente 40 mil habitantes. ", "", bitmapdata1, bitmapdata2, "lateral");
	
		paginaDAO.create(pagina1);
		
		Pagina pagina2 = new Pagina(0, idCapa, "A Agropecuária", "Santa Rita do Sapucaí, localizada entre vales e montanhas, começou a ser conhecida como uma cidade produtora de café e leite. Os grandes fazendeiros da cidade eram os homens mais ricos da cidade. \n"+
                     "No ano de 1957, um grupo de produtores resolveram ousar para que a atividade rural pudesse ser mais valorizada e lucrativa,  criando a Cooperativa Regional Agropecuária de Santa Rita do Sapucaí, denominada CooperRita. O grupo de produtores formado por 63 cooperados tiveram como primeira diretoria eleita os produtores João Luiz Vilela, Antônio Portugal Rennó e Adelino Carneiro Pinto.", "", null, null, "textoTitulo");
	
		 paginaDAO.create(pagina2);
		
		 
		
		 // toByteArray returns a fresh array, so reassigning bitmapdata1 leaves the bytes already
		 // passed to pagina1 untouched; the same holds for every later reuse of bitmapdata1 and
		 // bitmapdata2.
		 imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_cooperrita);

		 blob = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0 /*ignoredforPNGs*/, blob);
		bitmapdata1 = blob.toByteArray();
		
		// Single image with no title: the second image is null and the tag is topo, the only page
		// using that tag.
		Pagina pagina3 = new Pagina(0, idCapa, "", "A cooperativa está entre as maiores e mais importantes cooperativas do Brasil, tendo suas lojas próprias e atuando nas áreas de leite, café, indústria de doce de leite, requeijão, queijo, iogurte e manteiga.", "", bitmapdata1, null, "topo");
		
		paginaDAO.create(pagina3);
		
		// Another text-only textoTitulo page, inserted before the school pages that follow it.
		Pagina pagina4 = new Pagina(0, idCapa, "As Escolas", "Quase junto com a criação da cooperativa da cidade, uma senhora visionária e evoluída para a época, conhecida como Dona Sinhá Moreira, empenhou-se em desenvolver um trabalho para vislumbrar um futuro diferente para os jovens, sabendo que uma escola técnica abriria para eles novas oportunidades e progresso para a cidade. Foi então que esta senhora criou primeira escola de eletrônica de nível médio da América Latina chamada Escola Técnica de Eletrônica. Logo após a criação desta escola, foram criadas outras escolas de tecnologia na cidade chamadas Inatel, FAI e Colégio Tecnológico. \n"+
                     "Todo o desenvolvimento da cidade passou por uma transformação ligada ao ensino de Eletrônica, Telecomunicações, Informática e Administração de Empresas, tendo como principais características o empreendedorismo e incentivo à inovação tecnológica.", "", null, null, "textoTitulo");
		
		paginaDAO.create(pagina4);
		//escola colegio
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_colegiotecnologico);

		 blob = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0 /*ignoredforPNGs*/, blob);
		bitmapdata1 = blob.toByteArray();
		
		// One image plus a title uses topoTitulo; pagina7, pagina8, pagina10 and pagina15 follow
		// the same pattern.
		Pagina pagina5 = new Pagina(0, idCapa, "Colégio Tecnológico Delfim Moreira - 1950", "O colégio foi criado no ano de 1950, com o nome de Escola Técnica de Comércio Doutor Delfim Moreira, numa homenagem ao santarritense que ocupou o cargo de Governador de Minas Gerais e Presidente da República do Brasil. O nome Colégio Tecnológico Delfim Moreira surgiu em 1980, oferecendo cursos de educação infantil, ensino fundamental 1 e 2, ensino médio e cursos técnicos profissionalizantes.", "", bitmapdata1, null, "topoTitulo");
		
		paginaDAO.create(pagina5);
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_ete1);

		// From here each image gets its own named stream; the effect matches the reused blob
		// above, since every stream is new and starts empty.
		ByteArrayOutputStream blob5 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob5);
		bitmapdata1 = blob5.toByteArray();
		
		imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_ete2);

		ByteArrayOutputStream blob6 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob6);
		bitmapdata2 = blob6.toByteArray();

		// Two images with a title use lateralTitulo, as do pagina9, pagina11 and pagina13.
		Pagina pagina6 = new Pagina(0, idCapa, "Escola Técnica de Eletrônica - 1959", "Primeira escola de eletrônica de nível médio da América Latina foi criada em 1959. \n\n"+
	    "Sua fundadora, Dona Sinhá Moreira foi uma mulher empreendedora, a frente de seu tempo. ", "", bitmapdata1, bitmapdata2, "lateralTitulo");
		
		paginaDAO.create(pagina6);
		
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_inatel);
		
		ByteArrayOutputStream blob7 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob7);
		bitmapdata1 = blob7.toByteArray();
		
		Pagina pagina7 = new Pagina(0, idCapa, "INATEL - 1965", "O Instituto Nacional de Telecomunicações, Inatel, foi a primeira escola do país a oferecer um curso superior de Engenharia, tendo as telecomunicações como foco. Foi criado em 1965 pelo professor José Nogueira Leite.", "", bitmapdata1, null, "topoTitulo");
		
		paginaDAO.create(pagina7);
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_fai);
		
		ByteArrayOutputStream blob8 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob8);
		bitmapdata1 = blob8.toByteArray();
		
		Pagina pagina8 = new Pagina(0, idCapa, "FAI - 1971", "A FAI é reconhecida como uma escola de gestão, tecnologia e educação. Foi criada em 1971, sendo pioneira na região com o curso de Administração. Em 1978 criou o segundo curso de Informática de nível superior de Minas Gerais e um dos doze primeiros do país. Os fundadores da FAI foram os professores Francisco Ribeiro de Magalhães e Antônio Teixeira dos Santos, contando com a participação do Monsenhor José Carneiro Pinto.", "", bitmapdata1, null, "topoTitulo");
		
		paginaDAO.create(pagina8);
		
	    //vale da eletronica
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_paulinhodentista);
		
		ByteArrayOutputStream blob9 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob9);
		bitmapdata1 = blob9.toByteArray();
		
		imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_logovale);
		
		ByteArrayOutputStream blob10 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob10);
		bitmapdata2 = blob10.toByteArray();
		
		Pagina pagina9 = new Pagina(0, idCapa, "O Vale da Eletrônica - 1984", "Santa Rita do Sapucaí, antes conhecida somente como grande produtora de café e leite do Sul de Minas Gerais, é hoje identificada nacional e internacionalmente como “O Vale da Eletrônica”. \n"+
                      "Em 1984, Paulo Frederico de Toledo, conhecido como Paulinho Dentista,  começou a fazer um projeto para atrair empresas de eletrônica para a cidade. Seu empenho e visão empreendedora possibilitaram o sucesso da implantação do projeto de desenvolvimento industrial da cidade.", "", bitmapdata1, bitmapdata2, "lateralTitulo");	
		                      
		paginaDAO.create(pagina9);
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_centroempresarial);
		
		ByteArrayOutputStream blob11 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob11);
		bitmapdata1 = blob11.toByteArray();
		
		Pagina pagina10 = new Pagina(0, idCapa, "As empresas de tecnologia", "Grande parte das empresas de tecnologia de Santa Rita do Sapucaí, foram criadas a partir de ideias de alunos das escolas da cidade e que passaram por uma incubadora de empresas. \n"+
                    "A cidade tornou-se um dos principais centros de tecnologia do Brasil e é reconhecida em todo o mundo pelo desenvolvimento e produção de eletroeletrônicos. \n"+
                    "A maioria da população trabalha nas mais de 150 empresas de tecnologia instaladas na cidade.", "", bitmapdata1, null, "topoTitulo");
		
		paginaDAO.create(pagina10);
		
		//feiras tecnologicas
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_fivel);
		
		ByteArrayOutputStream blob12 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob12);
		bitmapdata1 = blob12.toByteArray();
		
		imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_faitec);
		
		ByteArrayOutputStream blob13 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob13);
		bitmapdata2 = blob13.toByteArray();
		
		Pagina pagina11 = new Pagina(0, idCapa, "As Feiras Tecnológicas", "Existem quatro feiras tecnológicas em Santa Rita do Sapucaí que proporcionam momentos de exposição de ideias, projetos de alunos, e realização de negócios pelas empresas, promovendo a cultura empreendedora da cidade.", "", bitmapdata1, bitmapdata2, "lateralTitulo");
		                   
		paginaDAO.create(pagina11);
		
		// Both imagem2 and bitmapdata2 still hold the previous page's second picture until
		// reassigned below, so both images must be refreshed before pagina12 is built or it would
		// repeat stale bytes.
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_fetin);
		
		ByteArrayOutputStream blob14 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob14);
		bitmapdata1 = blob14.toByteArray();
		
		
		imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_projete);
		
		ByteArrayOutputStream blob15 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob15);
		bitmapdata2 = blob15.toByteArray();
		
		// The body text joins its lines with blank lines between them; with no title this page
		// reuses the lateral tag, like pagina1.
		Pagina pagina12 = new Pagina(0, idCapa, "", "Dentre as feiras destacam-se: \n\n"+
                    "Feira Industrial do Vale da Eletrônica \n\n"+
                    "Feira de Tecnologia da FAI \n\n" +
                    "Feira Tecnológica do INATEL \n\n" +
                    "Feira de Projetos da Escola Técnica de Eletrônica", "", bitmapdata1, bitmapdata2, "lateral");
		
		paginaDAO.create(pagina12);
		
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_cidadecriativa1);
		
		ByteArrayOutputStream blob16 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob16);
		bitmapdata1 = blob16.toByteArray();
		
		imagem2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_cidadecriativa2);
		
		ByteArrayOutputStream blob17 = new ByteArrayOutputStream();
		imagem2.compress(Bitmap.CompressFormat.PNG, 0, blob17);
		bitmapdata2 = blob17.toByteArray();
		
		// Last two-image page: like the others it takes bitmapdata1 and bitmapdata2, freshly set
		// from the two separate decodes just above.
		Pagina pagina13 = new Pagina(0, idCapa, "Santa Rita do Sapucaí, uma cidade criativa, uma cidade feliz", "Existe na cidade um movimento colaborativo com o objetivo de melhorar a qualidade de vida das pessoas por meio de eventos em diversas áreas. O desenvolvimento de Santa Rita do Sapucaí é promovido por meio da  conexão dos valores e das diversas potencialidades humanas, econômicas e culturais existentes na cidade. Realmente é uma cidade diferente e muito boa para se viver.", "", bitmapdata1, bitmapdata2, "lateralTitulo");
		
		paginaDAO.create(pagina13);
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_srs);
		
		ByteArrayOutputStream blob18 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob18);
		bitmapdata1 = blob18.toByteArray();
		
		// Closing page: its fifth argument is FIM instead of the empty string every other page
		// passes, and it is the only one tagged meio, with a single image.
		Pagina pagina14 = new Pagina(0, idCapa, "", "Por meio desta leitura, você conheceu um pouco da história da cidade de Santa Rita do Sapucaí, conhecida como O Vale da Eletrônica.", "FIM", bitmapdata1, null, "meio");
		
		paginaDAO.create(pagina14);
		
		imagem = BitmapFactory.decodeResource(context.getResources(),R.drawable.img_referencias);
		
		ByteArrayOutputStream blob19 = new ByteArrayOutputStream();
		imagem.compress(Bitmap.CompressFormat.PNG, 0, blob19);
		bitmapdata1 = blob19.toByteArray();
		
		// The body text is a single space rather than empty, so this page carries almost no text
		// and leaves the image as its content; it is still inserted after the closing page.
		Pagina pagina15 = new Pagina(0, idCapa, "Conteúdos retirados das seguintes fontes", " ", "", bitmapdata1, null, "topoTitulo");
		
		// Any value PaginaDAO.create might return is not kept; criarLivro returns void, so callers
		// get no status for the inserts.
		paginaDAO.create(pagina15);
	}
}
