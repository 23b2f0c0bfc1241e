graph
[
	node
	[
		id	0
		label	"A"
		graphics
		[
			x	50.0
			y	135.0
			w	60.0
			h	30.0
			type	"rectangle"
			fill	"#FFCC00"
			outline	"#000000"
		]
		LabelGraphics
		[
			text	"A"
			fontSize	12
			fontName	"Dialog"
			anchor	"c"
		]
	]
	node
	[
		id	1
		label	"G"
		graphics
		[
			x	290.0
			y	150.0
			w	300.0
			h	260.0
			type	"rectangle"
			fill	"#E8E8F8"
			outline	"#000000"
		]
		LabelGraphics
		[
			text	"G"
			fontSize	12
			fontName	"Dialog"
			anchor	"tl"
		]
	]
	graph
	[
		folder	1
		node
		[
			id	2
			label	"B"
			graphics
			[
				x	200.0
				y	75.0
				w	60.0
				h	30.0
				type	"rectangle"
				fill	"#FFCC00"
				outline	"#000000"
			]
			LabelGraphics
			[
				text	"B"
				fontSize	12
				fontName	"Dialog"
				anchor	"c"
			]
		]
		node
		[
			id	3
			label	"C"
			graphics
			[
				x	200.0
				y	225.0
				w	60.0
				h	30.0
				type	"rectangle"
				fill	"#FFCC00"
				outline	"#000000"
			]
			LabelGraphics
			[
				text	"C"
				fontSize	12
				fontName	"Dialog"
				anchor	"c"
			]
		]
		node
		[
			id	4
			label	"H"
			graphics
			[
				x	350.0
				y	190.0
				w	140.0
				h	140.0
				type	"rectangle"
				fill	"#D8E8D8"
				outline	"#000000"
			]
			LabelGraphics
			[
				text	"H"
				fontSize	12
				fontName	"Dialog"
				anchor	"tl"
			]
		]
		graph
		[
			folder	4
			node
			[
				id	5
				label	"D"
				graphics
				[
					x	350.0
					y	195.0
					w	60.0
					h	30.0
					type	"rectangle"
					fill	"#FFCC00"
					outline	"#000000"
				]
				LabelGraphics
				[
					text	"D"
					fontSize	12
					fontName	"Dialog"
					anchor	"c"
				]
			]
		]
		edge
		[
			source	2
			target	3
			label	""
			graphics
			[
				fill	"#000000"
			]
			LabelGraphics
			[
			]
		]
	]
	node
	[
		id	6
		label	"E"
		graphics
		[
			x	550.0
			y	135.0
			w	60.0
			h	30.0
			type	"rectangle"
			fill	"#FFCC00"
			outline	"#000000"
		]
		LabelGraphics
		[
			text	"E"
			fontSize	12
			fontName	"Dialog"
			anchor	"c"
		]
	]
	edge
	[
		source	0
		target	6
		label	""
		graphics
		[
			fill	"#000000"
		]
		LabelGraphics
		[
		]
	]
	edge
	[
		id	0
		source	0
		target	2
		label	""
		graphics
		[
			fill	"#000000"
		]
		LabelGraphics
		[
		]
	]
	interedge
	[
		sourcePath	"0"
		targetPath	"1:2"
		representative	0
	]
	edge
	[
		id	1
		source	3
		target	5
		label	""
		graphics
		[
			fill	"#000000"
		]
		LabelGraphics
		[
		]
	]
	interedge
	[
		sourcePath	"1:3"
		targetPath	"1:4:5"
		representative	1
	]
	edge
	[
		id	2
		source	5
		target	6
		label	""
		graphics
		[
			fill	"#000000"
		]
		LabelGraphics
		[
		]
	]
	interedge
	[
		sourcePath	"1:4:5"
		targetPath	"6"
		representative	2
	]
]
